package com.prilaria.pdf.scanner.office.lens.features.barcode.model;

import java.io.Serializable;

/** A stored barcode scan: its text and when it was scanned. */
public class QrResult implements Serializable {
    private final String name;
    private final long date;

    public QrResult(String name, long date) {
        this.name = name;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }
}
