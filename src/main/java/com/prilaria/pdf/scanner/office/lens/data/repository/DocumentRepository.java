/*
 * Keeps three SQLite tables in one database: documents, tag names and scanned QR results. The
 * documents table holds folders, documents and their page rows alike, linked by parent and ordered
 * by sort_id and then date. getInstance hands out one helper bound to the application context.
 * Reads build fresh Document objects from cursor rows, and writes map every field back to a
 * column. The list reads are wrapped in Single, so the query runs again each time the Single is
 * subscribed.
 */
package com.prilaria.pdf.scanner.office.lens.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.QrResult;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncStatus;

import java.util.ArrayList;
import java.util.List;

import co.lujun.androidtagview.Tag;
import io.reactivex.Single;

/** The app's local store: documents (with their sync state), tags and QR results, in SQLite. */
public class DocumentRepository extends SQLiteOpenHelper {

    private static final String TABLE_DOCUMENTS = "documents";
    private static final String TABLE_TAGS = "tags";
    private static final String TABLE_QR_RESULTS = "qr_results";

    /**
     * The shared helper; it is replaced when the application instance it was built on is no longer
     * the current one.
     */
    private static DocumentRepository instance;

    private final Context context;
    private final Gson gson = new Gson();

    private DocumentRepository(Context context) {
        // Database file name and schema version 1; SQLiteOpenHelper calls onCreate the first time
        // the file is opened.
        super(context, "documents.db", null, 1);
        this.context = context;
    }

    public static synchronized DocumentRepository getInstance() {
        // Compares the stored context with the current application instance, so a new application
        // object gets a fresh helper. synchronized keeps two threads from building two helpers at
        // once.
        if (instance == null || instance.context != ScanApplication.getInstance()) {
            instance = new DocumentRepository(ScanApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so saving a document with a known uid replaces its row. tags
        // holds a JSON array, and the four sync flags are stored as integers.
        db.execSQL("CREATE TABLE " + TABLE_DOCUMENTS + " (uid TEXT PRIMARY KEY, name TEXT, parent TEXT,"
                + " path TEXT, img_path TEXT, text_path TEXT, thumb TEXT, crop_points TEXT, date INTEGER,"
                + " sort_id INTEGER, locked INTEGER, tags TEXT, "
                + SyncStatus.COLUMN_SYNCED_CHANGED + " INTEGER, " + SyncStatus.COLUMN_SYNCED_DROPBOX + " INTEGER, "
                + SyncStatus.COLUMN_SYNCED_GOOGLE + " INTEGER, " + SyncStatus.COLUMN_DELETED_CLOUD + " INTEGER)");
        // Making name the primary key keeps each tag unique, which addTag relies on to ignore
        // duplicates.
        db.execSQL("CREATE TABLE " + TABLE_TAGS + " (name TEXT PRIMARY KEY)");
        // Every saved QR result gets its own autoincremented row, so scanning the same code twice
        // stores it twice.
        db.execSQL("CREATE TABLE " + TABLE_QR_RESULTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A fresh list each time, in sort order. all = every row, folders included; otherwise only
     * the rows that hold a page image (the ones the cloud sync uploads).
     */
    public Single<List<Document>> getDocuments(boolean all) {
        return Single.fromCallable(() -> {
            List<Document> documents = query(null, null);
            if (!all) {
                List<Document> withImages = new ArrayList<>();
                for (Document document : documents) {
                    // Filtering happens in memory after the full read, so the database query is
                    // the same either way.
                    if (!document.isFolder()) {
                        withImages.add(document);
                    }
                }
                return withImages;
            }
            return documents;
        });
    }

    public Document getDocument(String uid) {
        List<Document> documents = query("uid = ?", new String[]{uid});
        // uid is unique, so at most one row matches; null means there is no such document.
        return documents.isEmpty() ? null : documents.get(0);
    }

    /** Inserts the document, or replaces the stored one with the same uid. */
    public void saveDocument(Document document) {
        ContentValues values = new ContentValues();
        values.put("uid", document.uid);
        values.put("name", document.name);
        values.put("parent", document.parent);
        values.put("path", document.path);
        values.put("img_path", document.imgPath);
        values.put("text_path", document.textPath);
        values.put("thumb", document.thumb);
        values.put("crop_points", document.cropPoints);
        values.put("date", document.date);
        values.put("sort_id", document.sortID);
        values.put("locked", document.isLocked);
        // The tag list is stored as JSON text, which query turns back into a List<String>.
        values.put("tags", gson.toJson(document.tags));
        // Booleans are stored as SQLite integers 1 or 0, and query reads them back with != 0.
        values.put(SyncStatus.COLUMN_SYNCED_CHANGED, document.isChanged());
        values.put(SyncStatus.COLUMN_SYNCED_DROPBOX, document.isSyncedDropbox());
        values.put(SyncStatus.COLUMN_SYNCED_GOOGLE, document.isSyncedGoogle());
        values.put(SyncStatus.COLUMN_DELETED_CLOUD, document.isDeleteFromCloud());
        // CONFLICT_REPLACE deletes the row holding the same uid and inserts this one, so every
        // column is rewritten from the object. Fields left null in it become NULL.
        getWritableDatabase().insertWithOnConflict(TABLE_DOCUMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(Document document) {
        saveDocument(document);
    }

    public void deleteDocument(Document document) {
        getWritableDatabase().delete(TABLE_DOCUMENTS, "uid = ?", new String[]{document.uid});
    }

    /** The number of documents (first pages), not counting folders and further pages. */
    public int getDocumentCount() {
        // Counts rows with sort_id 0 whose img_path or path is a non-empty string. In SQL a NULL
        // path compares as unknown, so a row with both paths NULL is not counted.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_DOCUMENTS
                + " WHERE sort_id = 0 AND (img_path != '' OR path != '')", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    public void addTag(Tag tag) {
        ContentValues values = new ContentValues();
        values.put("name", tag.text);
        // CONFLICT_IGNORE leaves an existing tag of the same name and its rowid as they were, so
        // getTags keeps that tag in its first position.
        getWritableDatabase().insertWithOnConflict(TABLE_TAGS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Every stored tag name, in the order they were added. */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        // Ordering by rowid gives the order in which names were first inserted.
        try (Cursor cursor = getReadableDatabase().query(TABLE_TAGS, new String[]{"name"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        }
        return tags;
    }

    public Single<List<QrResult>> getQrResults() {
        // The query runs when the Single is subscribed, on the subscribing thread, and returns the
        // newest scan first.
        return Single.fromCallable(() -> {
            List<QrResult> results = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().query(TABLE_QR_RESULTS, new String[]{"name", "date"},
                    null, null, null, null, "date DESC")) {
                while (cursor.moveToNext()) {
                    results.add(new QrResult(cursor.getString(0), cursor.getLong(1)));
                }
            }
            return results;
        });
    }

    /** Stores a scanned code; getQrResults lists it. */
    public void saveQrResult(QrResult result) {
        ContentValues values = new ContentValues();
        values.put("name", result.getName());
        values.put("date", result.getDate());
        getWritableDatabase().insert(TABLE_QR_RESULTS, null, values);
    }

    private List<Document> query(String selection, String[] args) {
        List<Document> documents = new ArrayList<>();
        // Passing null for columns reads every column. Rows come back by sort_id, then date, and
        // that sets the order of every document list built here.
        try (Cursor c = getReadableDatabase().query(TABLE_DOCUMENTS, null, selection, args, null, null, "sort_id, date")) {
            while (c.moveToNext()) {
                // Columns are looked up by name, so their order in the table does not matter; a
                // missing column throws.
                Document document = new Document(c.getString(c.getColumnIndexOrThrow("uid")));
                document.name = c.getString(c.getColumnIndexOrThrow("name"));
                document.parent = c.getString(c.getColumnIndexOrThrow("parent"));
                document.path = c.getString(c.getColumnIndexOrThrow("path"));
                document.imgPath = c.getString(c.getColumnIndexOrThrow("img_path"));
                document.textPath = c.getString(c.getColumnIndexOrThrow("text_path"));
                document.thumb = c.getString(c.getColumnIndexOrThrow("thumb"));
                document.cropPoints = c.getString(c.getColumnIndexOrThrow("crop_points"));
                document.date = c.getLong(c.getColumnIndexOrThrow("date"));
                document.sortID = c.getInt(c.getColumnIndexOrThrow("sort_id"));
                document.isLocked = c.getInt(c.getColumnIndexOrThrow("locked")) != 0;
                // The TypeToken carries the generic type List<String> to Gson, which a plain class
                // literal cannot do.
                document.tags = gson.fromJson(c.getString(c.getColumnIndexOrThrow("tags")),
                        new TypeToken<List<String>>() { }.getType());
                document.setChanged(c.getInt(c.getColumnIndexOrThrow(SyncStatus.COLUMN_SYNCED_CHANGED)) != 0);
                document.setSyncedDropbox(c.getInt(c.getColumnIndexOrThrow(SyncStatus.COLUMN_SYNCED_DROPBOX)) != 0);
                document.setSyncedGoogle(c.getInt(c.getColumnIndexOrThrow(SyncStatus.COLUMN_SYNCED_GOOGLE)) != 0);
                document.setDeleteFromCloud(c.getInt(c.getColumnIndexOrThrow(SyncStatus.COLUMN_DELETED_CLOUD)) != 0);
                documents.add(document);
            }
        }
        return documents;
    }
}
