package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.ParentInfo;
import com.e.a.b.a_2;

// Type token used to parse a ParentInfo from JSON.
class CacheEntryTypeToken extends a_2<ParentInfo> {
    final SyncTask outer;

    CacheEntryTypeToken(SyncTask outer) {
        super();
        this.outer = outer;
    }
}
