/*
 * Package-private class with no members.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

class EmptyHolder {
}
