package com.prilaria.pdf.scanner.office.lens.features.barcode.model;

import java.text.DateFormat;
import java.util.Date;

/** The date of a stored scan as the history shows it: the device's date and time format. */
public class DateFormatter {

    public static String format(long date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(date));
    }
}
