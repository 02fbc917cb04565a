/*
 * Dagger member injection for EditActivity; injectMembers assigns nothing, and only the static
 * method stores the repository that deletion uses.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.data.repository.SyncingDocumentRepository;

import dagger.MembersInjector;

public final class EditActivity_MembersInjector implements MembersInjector<EditActivity> {
  @Override
  public void injectMembers(EditActivity instance) {
  }

  /**
   * Assigns the field directly, so EditActivity.documentRepository must stay visible within this
   * package.
   */
  public static void injectDocumentRepository(EditActivity instance, SyncingDocumentRepository documentRepository) {
    instance.documentRepository = documentRepository;
  }
}
