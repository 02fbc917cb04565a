package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import b.c.j_2;

public interface CountSource {
    /**
     * Implementations decide when and how often the count is delivered.
     */
    j_2<Integer> observeCount();
}
