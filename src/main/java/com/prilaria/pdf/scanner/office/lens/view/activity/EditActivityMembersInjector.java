package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.core.edit.EditDependency;

import dagger.MembersInjector;

public final class EditActivityMembersInjector implements MembersInjector<EditActivity> {
  /**
   * Assigns the field directly, so EditActivity.editDependency must stay visible within this
   * package.
   */
  public static void injectEditDependency(EditActivity instance, EditDependency editDependency) {
    instance.editDependency = editDependency;
  }
}
