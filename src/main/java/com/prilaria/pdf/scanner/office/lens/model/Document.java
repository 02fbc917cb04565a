/*
 * One model row serves folders, documents and pages and extends SyncStatus. The kind is read from
 * the fields: isFolder tests that both image paths are empty, and sortID with parent gives a
 * page's place. Crop corners are kept as a JSON string and parsed only when getCropPoints is
 * called.
 */
package com.prilaria.pdf.scanner.office.lens.model;

import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (no image), a document (sortID 0, named, in a folder or at the top) or one of its
 * pages (sortID 1.., parent = the document's uid). equals is identity: the sync code keeps
 * several objects with one uid apart.
 */
public class Document extends SyncStatus {
    /**
     * Not final: rows are told apart by object identity, not by this value.
     */
    public String uid;
    public String name = "";
    public String parent = "";
    /** The processed page image. */
    public String path = "";
    /** The original page image. */
    public String imgPath = "";
    public String textPath = "";
    public String thumb = "";
    /** Gson JSON of PointF[]. */
    public String cropPoints = "";
    public long date;
    public int sortID;
    public boolean m_bSelected;
    public boolean isLocked;
    public List<String> tags = new ArrayList<>();

    public Document(String uid) {
        this.uid = uid;
    }

    public PointF[] getCropPoints() {
        // An empty string or a JSON null both yield null here, and both end as an empty array, so
        // callers never receive null.
        PointF[] points = TextUtils.isEmpty(cropPoints) ? null : new Gson().fromJson(cropPoints, PointF[].class);
        return points == null ? new PointF[0] : points;
    }

    public boolean isFolder() {
        // A row with either image path set counts as a document or page, not a folder.
        return TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(path);
    }
}
