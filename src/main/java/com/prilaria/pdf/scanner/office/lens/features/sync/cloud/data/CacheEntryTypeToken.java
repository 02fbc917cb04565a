package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.ParentInfo;
import com.google.gson.reflect.TypeToken;

// Type token used to parse a ParentInfo from JSON.
class CacheEntryTypeToken extends TypeToken<ParentInfo> {
    final SyncTask outer;

    CacheEntryTypeToken(SyncTask outer) {
        super();
        this.outer = outer;
    }
}
