package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import b.c.j_2;
import b.c.p;
import b.c.s;
import b.c.t;

import com.c.a.e.a_2;
import com.c.a.e.d.c_2;
import com.c.a.e.d.e_2;
import com.c.a.e.d.n;
import com.c.a.e.d.o;
import com.c.a.e.f.E;
import com.c.a.e.f.L;
import com.c.a.e.f.M;
import com.c.a.e.f.T;
import com.c.a.e.f.X;
import com.c.a.e.f.g_2;
import com.c.a.e.f.ja;
import com.c.a.e.f.x;
import com.c.a.h_2;
import com.c.a.m;
import com.c.a.r;
import com.c.a.y;
import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DropboxSyncItem;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DropboxSyncResult;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncChanges;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncItem;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncStatus;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DropboxSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import j.a.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Syncs local documents with a Dropbox folder identified by a "tapscanner" meta entry. Each
 * document is stored remotely as two files, a data file and an image file, and each carries eight
 * meta values keyed under the folder id.
 */
public class DropboxSync extends SyncTask {

    private final CloudPrefs tokenStore;
    private final DropboxSyncKeys metaReader;
    private a_2 apiClient;
    boolean signInPending;

    public DropboxSync(Context context, SingletonService injection, SyncRepository repository, CloudPrefs tokenStore, SyncListener listener, DropboxSyncKeys metaReader) {
        super(context, injection, repository, listener);
        this.tokenStore = tokenStore;
        this.metaReader = metaReader;
    }

    public void onSyncCompleted() {
        super.finishSync(true);
        b_2.b("CLOUD/ DROPBOX/ Completed");
    }

    @Override
    public void start() {
        handleSignIn(false);
    }

    @Override
    public void refresh() {
        handleSignIn(true);
    }

    /**
     * The parameter is false from start() and true from refresh(). With false, this only reports
     * status 2 or toggles the pending flag. With true, it either starts a sync or reports status
     * 0.
     */
    protected final void handleSignIn(boolean signedIn) {
        String accessToken = tokenStore.getStoredValue();
        // The sign-in result is consulted only while a sign-in is pending.
        if (accessToken == null && signInPending) accessToken = com.dropbox.core.android.a_2.a();
        if (accessToken != null) {
            if (!signedIn) {
                listener.onStatusChanged(2);
            } else {
                startSync(accessToken);
            }
        } else {
            if (!signedIn) {
                // The first tokenless start marks the sign-in as pending and records it in
                // localStore. The next tokenless start clears only the in-memory flag; the stored
                // flag stays true.
                if (!signInPending) {
                    signInPending = true;
                    localStore.putBoolean("dropbox_sign_in", true);
                } else {
                    signInPending = false;
                }
            } else {
                listener.onStatusChanged(0);
            }
        }
    }

    private void startSync(String accessToken) {
        // The token must be stored first, because initClient reads it back from tokenStore.
        tokenStore.setStoredValue(accessToken);
        initClient();
        // A refresh while a sync is running only logs. It never starts a second pipeline.
        if (!syncing) {
            syncing = true;
            startRxSync();
        } else {
            b_2.b("CLOUD/ DROPBOX/ SYNC ALREADY RUNNING");
        }
    }

    private void initClient() {
        OkHttpClient requestExecutor = com.c.a.a.c_2.a().a();
        m.a_2 builder = m.a("TapScannerAndroid");
        builder.a(new com.c.a.a.c_2(requestExecutor));
        builder.b();
        m config = builder.a();
        apiClient = new a_2(config, tokenStore.getStoredValue());
    }

    private void startRxSync() {
        // The remote list and the local sync documents are combined by compareFiles, then applied
        // by runSync and zipUpdates. Completion goes to onSyncCompleted and failures go to
        // onError.
        listener.onSyncStarted();
        // @formatter:off
        syncDisposable = p.a(fetchRemoteFiles(), documentStore.getSyncDocuments(), this::compareFiles).a(this::runSync).b(this::zipUpdates).a(this::onSyncCompleted, this::onError);
        // @formatter:on
    }

    private p<Pair<String, List<x>>> fetchRemoteFiles() {
        // @formatter:off
        return p.a(apiClient).b(b.c.h.b_2.a()).d(com.c.a.e.b_2::b)
                .a(folderIdObservable(), (client, folderId) -> listFolderFiles(client, folderId)).d(this::filterFileEntries);
        // @formatter:on
    }

    private p<String> folderIdObservable() {
        // @formatter:off
        return p.a(apiClient).b(b.c.h.b_2.b()).d(com.c.a.e.b_2::a).d(this::findTapScannerFolder).d(this::folderIdOrCreate);
        // @formatter:on
    }

    /**
     * Returns the first entry that has the expected name, description and all eight meta keys.
     * Otherwise returns "not_found", the exact string folderIdOrCreate tests for.
     */
    @NonNull
    private String findTapScannerFolder(c_2 foldersTree) throws h_2 {
        for (String folderId : foldersTree.a().a()) {
            e_2 entry = foldersTree.a(folderId);
            // Just take the first match.
            boolean isMatch = entry.c().equals("tapscanner") && entry.a().equals("tapscanner meta") && hasAllMetaKeys(entry.b());
            if (isMatch) return folderId;
        }
        return "not_found";
    }

    @NonNull
    private String folderIdOrCreate(String folderId) throws h_2 {
        return folderId.equals("not_found") ? createFolder() : folderId;
    }

    @NonNull
    private String createFolder() throws h_2 {
        List<o> properties = buildMetaKeys();
        String id = apiClient.a().a("tapscanner", "tapscanner meta", properties).a();
        b_2.b("CLOUD/ DROPBOX/ ID CREATED %s", id);
        return id;
    }

    /**
     * Must hold the same eight keys hasAllMetaKeys checks for. If one side gains a key, existing
     * entries stop matching and a new one is created on every sync.
     */
    @NonNull
    private List<o> buildMetaKeys() {
        List<o> properties = new ArrayList<>();
        properties.add(metaReader.nameField());
        properties.add(metaReader.uidField());
        properties.add(metaReader.dateField());
        properties.add(metaReader.cropField());
        properties.add(metaReader.sortField());
        properties.add(metaReader.pathField());
        properties.add(metaReader.parentField());
        properties.add(metaReader.originalField());
        return properties;
    }

    private boolean hasAllMetaKeys(List<o> metaKeys) {
        o keyName = metaReader.nameField();
        o keyUid = metaReader.uidField();
        o keyDate = metaReader.dateField();
        o keyCrop = metaReader.cropField();
        o keySort = metaReader.sortField();
        o keyPath = metaReader.pathField();
        o keyParent = metaReader.parentField();
        o keyOriginal = metaReader.originalField();
        return metaKeys.contains(keyName) && metaKeys.contains(keyUid) && metaKeys.contains(keyDate) && metaKeys.contains(keyCrop) &&
                metaKeys.contains(keySort) && metaKeys.contains(keyPath) && metaKeys.contains(keyParent) && metaKeys.contains(keyOriginal);
    }

    /**
     * If the first listing throws L, client.a(getRootFolder()) is called and the listing is
     * retried once. A second L propagates.
     */
    private Pair<String, List<T>> listFolderFiles(g_2 client, String folderId) throws h_2 {
        M filesResult;
        List<T> files = new ArrayList<>();
        Pair<String, List<T>> result = new Pair<>(folderId, files);
        List<String> fields = new ArrayList<>();
        fields.add(folderId);
        com.c.a.e.d.x folderQuery = com.c.a.e.d.x.a(fields);
        try {
            E request = client.b(getRootFolder());
            request.a(folderQuery);
            filesResult = request.a();
        } catch (L e) {
            client.a(getRootFolder());
            E request = client.b(getRootFolder());
            request.a(folderQuery);
            filesResult = request.a();
            b_2.b(e, "CLOUD/ DROPBOX/ Folder created");
        }
        // Pages are appended until filesResult.c() is false. Each further page is requested with
        // filesResult.a().
        while (true) {
            files.addAll(filesResult.b());
            if (!filesResult.c()) break;
            filesResult = client.c(filesResult.a());
        }
        return result;
    }

    /**
     * Drops entries that are not x, and x entries not tagged with this folder id.
     */
    private Pair<String, List<x>> filterFileEntries(Pair<String, List<T>> cloudFiles) {
        List<x> fileEntries = new ArrayList<>();
        Pair<String, List<x>> fileResult = new Pair<>(cloudFiles.first, fileEntries);
        for (T entry : cloudFiles.second) {
            if (entry instanceof x) {
                x fileEntry = (x) entry;
                if (belongsToFolder(fileEntry, cloudFiles.first)) fileEntries.add(fileEntry);
            }
        }
        return fileResult;
    }

    /**
     * A null or empty meta list counts as not belonging.
     */
    private boolean belongsToFolder(x fileEntry, String targetFolder) {
        List<com.c.a.e.d.p> entryMetas = fileEntry.b();
        if (entryMetas != null && entryMetas.size() != 0) {
            for (com.c.a.e.d.p folder : entryMetas)
                if (folder.b().equals(targetFolder)) return true;
        }
        return false;
    }

    /**
     * The first pass queues cloud files with no local uid match for download. It also flags
     * matched, unflagged local documents as synced.
     */
    private DropboxSyncResult compareFiles(Pair<String, List<x>> remoteFilesPair, List<Document> localFiles) {
        String folderId = remoteFilesPair.first;
        List<x> cloudFiles = remoteFilesPair.second;
        b_2.b("CLOUD/ DROPBOX/ cloud: %s local %s", cloudFiles.size(), localFiles.size());
        List<Document> newFiles = new ArrayList<>();
        List<SyncStatus> toUpdate = new ArrayList<>();
        List<DropboxSyncItem> toChange = new ArrayList<>();
        List<x> toDownload = new ArrayList<>();
        List<Pair<x, Document>> toDelete = new ArrayList<>();
        for (x cloudFile : cloudFiles) {
            String cloudUid = getCloudUid(cloudFile, folderId);
            SyncStatus localFile = findByUid(localFiles, cloudUid);
            if (localFile == null) {
                toDownload.add(cloudFile);
            } else {
                if (!localFile.isSyncedDropbox()) {
                    localFile.setSyncedDropbox(true);
                    toUpdate.add(localFile);
                }
            }
        }
        // Documents already synced are skipped unless they are marked for cloud deletion or as
        // changed.
        for (Document localFile : localFiles) {
            if (localFile.isSyncedDropbox() && !localFile.isDeleteFromCloud() && !localFile.isChanged())
                continue;
            List<x> cloudFile = filterByUid(cloudFiles, folderId, localFile);
            if (cloudFile.isEmpty()) {
                // Nothing remote is left to delete, so only the local flag is cleared.
                if (localFile.isDeleteFromCloud()) {
                    localFile.setDeleteFromCloud(false);
                    toUpdate.add(localFile);
                } else {
                    // A document is uploaded only if both its data file and its image file exist.
                    if (fileExists(localFile.path) && fileExists(localFile.imgPath))
                        newFiles.add(localFile);
                }
            } else {
                if (localFile.isDeleteFromCloud()) {
                    // Every remote entry with this uid is deleted: both the data and the image
                    // file.
                    for (x entry : cloudFile) toDelete.add(new Pair<>(entry, localFile));
                } else if (localFile.isChanged()) {
                    x changedFile = findChangedFile(folderId, localFile, cloudFile);
                    if (changedFile != null) {
                        toChange.add(new DropboxSyncItem(changedFile, localFile));
                    } else {
                        localFile.setChanged(false);
                        toUpdate.add(localFile);
                    }
                } else {
                    localFile.setDeleteFromCloud(false);
                    toUpdate.add(localFile);
                }
            }
        }
        b_2.b("CLOUD/ DROPBOX/ compare: update %s upload %s, download %s change %s delete %s", toUpdate.size(), newFiles.size(), toDownload.size(), toChange.size(), toDelete.size());
        return new DropboxSyncResult(newFiles, toUpdate, toChange, toDownload, toDelete, folderId);
    }

    private String getCloudUid(x cloudFile, String folderId) {
        com.c.a.e.d.p fileMeta = findMetaEntry(cloudFile, folderId);
        return metaReader.readString(fileMeta, "uid", "not_found");
    }

    /**
     * Returns the last entry whose local path equals neither document.path nor document.imgPath.
     * Returns null if all entries match one of them.
     */
    private x findChangedFile(String folderId, Document removeFile, List<x> cloudFile) {
        x changedFile = null;
        for (x toChange : cloudFile) {
            String changedFilePath = localPath(toChange, folderId);
            if (!changedFilePath.equals(removeFile.path) && !changedFilePath.equals(removeFile.imgPath))
                changedFile = toChange;
        }
        return changedFile;
    }

    /**
     * Falls back to an empty entry with id "ptid:default" instead of null, so callers need no null
     * check.
     */
    private com.c.a.e.d.p findMetaEntry(x fileEntry, String folderId) {
        List<com.c.a.e.d.p> entryMetas = fileEntry.b();
        for (com.c.a.e.d.p folder : entryMetas) if (folder.b().equals(folderId)) return folder;
        return new com.c.a.e.d.p("ptid:default", new ArrayList<>());
    }

    private List<x> filterByUid(List<x> files, String folderId, Document document) {
        List<x> filtered = new ArrayList<>();
        for (x file : files) {
            String cloudUid = getCloudUid(file, folderId);
            if (cloudUid.equals(document.uid)) filtered.add(file);
        }
        return filtered;
    }

    protected final p<Pair<List<Document>, List<Document>>> runSync(SyncChanges rawSync) {
        final DropboxSyncResult changes = (DropboxSyncResult) rawSync;
        p<List<Document>> docStream1 = downloadFiles(changes.getToDownload(), changes.getFolderId());
        p<List<Document>> docStream2 = uploadFiles(changes.getToUpload(), changes.getFolderId());
        p<List<SyncItem>> docStream3 = applyChanges(changes.getToChange(), changes.getFolderId());
        p<List<Document>> docStream4 = deleteFiles(changes.getToDelete());
        // The combined stream emits only after all five sources emit. deleteDocuments receives the
        // first list of the pair before the pair moves on.
        p<List<SyncStatus>> toUpdate = p.a(changes.getToUpdate());
        // @formatter:off
        return p.a(toUpdate, docStream1, docStream2, docStream3, docStream4, this::combineUpdates)
                .d((Pair<List<Document>, List<Document>> value) -> {
                    List<Document> downloadedDocs = value.first;
                    deleteDocuments(downloadedDocs);
                    List<Document> localDocs = value.second;
                    return new Pair<>(downloadedDocs, localDocs);
                });
        // @formatter:on
    }

    /**
     * Failed downloads arrive as documents whose uid is "path error". They are removed before
     * merging, thumbnailing and parent linking.
     */
    private p<List<Document>> downloadFiles(List<x> cloudFiles, String folderId) {
        b_2.b("CLOUD/ DROPBOX/ Download with %s", cloudFiles.size());
        // @formatter:off
        return j_2.a(cloudFiles)
                .c(fileEntry -> {
                    return downloadFile(fileEntry, folderId);
                })
                .f()
                .d(this::removeErrorDocuments)
                .d(this::mergeDuplicates)
                .d(new ThumbnailLoader(this))
                .d(this::addRootCopies)
                .a(documentStore.getAllDocuments(), new DropboxParentLinker(this))
                .a(b.c.h.b_2.b());
        // @formatter:on
    }

    private p<Document> downloadFile(x fileEntry, String folderId) {
        // @formatter:off
        return p.a(fileEntry).b(b.c.h.b_2.b())
                .a((b.c.d.g_2<x, t<String>>) entry -> p.a((s<String>) emitter -> {
                    // The target path comes from remote meta "pat", so it is checked to stay
                    // inside the cache dir. Example: with cache "/data/cache", a "pat" of "../x"
                    // resolves to "/data/x" and is rejected.
                    String localPath = localPath(fileEntry, folderId);
                    File fileLocation = new File(localPath);
                    if (!isInsideDir(StorageUtils.getCacheDir(), fileLocation)) {
                        emitter.onSuccess("path error");
                        return;
                    }
                    FileOutputStream output = new FileOutputStream(fileLocation);
                    try {
                        apiClient.b().a(fileEntry.a(), fileEntry.c()).a(output);
                        emitter.onSuccess(fileLocation.getPath());
                    } catch (IOException | h_2 e) {
                        b_2.a(e);
                        com.crashlytics.android.a_2.a(e);
                        fileLocation.delete();
                        emitter.onSuccess("path error");
                    } finally {
                        closeQuietly(output);
                    }
                }))
                .a(b.c.h.b_2.a())
                .d(uid -> buildDocument(uid, fileEntry, folderId));
        // @formatter:on
    }

    /**
     * getCanonicalPath resolves ".." and symlinks. The separator is appended so that, with base
     * "/cache", a path under "/cache2/" is not accepted.
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    private String localPath(x fileEntry, String folderId) {
        com.c.a.e.d.p metaEntry = findMetaEntry(fileEntry, folderId);
        // A missing "pat" yields "<cacheDir>/not_found".
        return StorageUtils.getCacheDir().getPath() + "/" + metaReader.readString(metaEntry, "pat", "not_found");
    }

    private Document buildDocument(String path, x fileEntry, String folderId) {
        Document document = new Document("");
        document.uid = path;
        // A failed download keeps uid "path error" and no other fields. A missing remote "uid"
        // also reads as "path error".
        if (path.equals("path error")) return document;
        com.c.a.e.d.p metaEntry = findMetaEntry(fileEntry, folderId);
        document.uid = metaReader.readString(metaEntry, "uid", "path error");
        document.date = metaReader.readLong(metaEntry, "dat", System.currentTimeMillis());
        document.parent = metaReader.readString(metaEntry, "par", "");
        document.name = metaReader.readString(metaEntry, "nam", "");
        document.cropPoints = metaReader.readString(metaEntry, "cro", "");
        document.sortID = metaReader.readInt(metaEntry, "sor", 0);
        // A missing "ori" counts as original, so the file lands in imgPath.
        boolean original = metaReader.readBoolean(metaEntry, "ori", true);
        if (original) {
            document.imgPath = path;
            document.path = "";
        } else {
            document.imgPath = "";
            document.path = path;
        }
        document.setSyncedDropbox(true);
        b_2.b("CLOUD/ DROPBOX/ created db file %s", document);
        return document;
    }

    private p<List<Document>> uploadFiles(List<Document> localFiles, String folderId) {
        b_2.b("CLOUD/ Upload with %s", Arrays.toString(localFiles.toArray()));
        // @formatter:off
        return j_2.a(localFiles).b(b.c.h.b_2.b())
                .c(file -> {
                    return uploadDocument(file, folderId);
                }).f().a(b.c.h.b_2.b());
        // @formatter:on
    }

    /**
     * Uploads the data file with ori=false and the image with ori=true. The document is marked
     * synced only if both uploads return metadata.
     */
    private p<Document> uploadDocument(Document document, String folderId) {
        // @formatter:off
        return p.a((s<Document>) emitter -> {
            FileInputStream resourceData = null;
            FileInputStream resourceImg = null;
            try {
                resourceData = new FileInputStream(new File(document.path));
                resourceImg = new FileInputStream(new File(document.imgPath));
                String cloudPath = StorageUtils.getCachePath(document.path);
                String cloudImgPath = StorageUtils.getCachePath(document.imgPath);
                X fileUploader = apiClient.b().d(getFolderPath(cloudPath));
                fileUploader.a(buildMetaPairs(document, folderId, cloudPath, false));
                fileUploader.a(ja.b);
                x dataMetadata = fileUploader.a(resourceData);
                closeQuietly(resourceData);

                X imageUploader = apiClient.b().d(getFolderPath(cloudImgPath));
                imageUploader.a(buildMetaPairs(document, folderId, cloudImgPath, true));
                imageUploader.a(ja.b);
                x imgMetadata = imageUploader.a(resourceImg);
                closeQuietly(resourceImg);
                if (imgMetadata != null && dataMetadata != null) {
                    b_2.b("CLOUD/ DROPBOX/ Uploaded");
                    document.setSyncedDropbox(true);
                }
                // On any failure the document is still emitted unsynced, so the next compare picks
                // it up again.
                emitter.onSuccess(document);
            } catch (h_2 | IOException e) {
                closeQuietly(resourceImg);
                closeQuietly(resourceData);
                String errorCode = e instanceof y ? "" + ((y) e).a() : "";
                b_2.a("CLOUD/").a(e, errorCode);
                emitter.onSuccess(document);
            }
        });
        // @formatter:on
    }

    private List<com.c.a.e.d.p> buildMetaPairs(Document document, String folderId, String cloudPath, boolean original) {
        List<com.c.a.e.d.p> metaPairs = new ArrayList<>();
        metaPairs.add(new com.c.a.e.d.p(folderId, buildMetaEntries(document, cloudPath, original)));
        return metaPairs;
    }

    /**
     * These keys must match the ones buildDocument, getCloudUid and localPath read. Numbers are
     * stored as decimal strings, for example sortID 3 becomes "3", and are parsed back by readLong
     * and readInt.
     */
    private List<n> buildMetaEntries(Document document, String cloudPath, boolean original) {
        List<n> metadata = new ArrayList<>();
        metadata.add(new n("pat", cloudPath));
        metadata.add(new n("uid", document.uid));
        metadata.add(new n("par", document.parent));
        metadata.add(new n("nam", document.name));
        metadata.add(new n("dat", String.valueOf(document.date)));
        metadata.add(new n("cro", document.cropPoints));
        metadata.add(new n("sor", String.valueOf(document.sortID)));
        metadata.add(new n("ori", String.valueOf(original)));
        return metadata;
    }

    private p<List<SyncItem>> applyChanges(List<DropboxSyncItem> newDocuments, String folderId) {
        b_2.b("CLOUD/ Change with %s", newDocuments.size());
        return j_2.a(newDocuments).b(b.c.h.b_2.b())
                .c(newItem -> {
                    return updateRemoteFile(newItem, folderId);
                }).f()
                .a(b.c.h.b_2.b());
    }

    private p<SyncItem> updateRemoteFile(DropboxSyncItem newItem, String folderId) {
        // @formatter:off
        return p.a((s<SyncItem>) emitter -> {
            FileInputStream resourceData = null;
            Document document = newItem.getDocument();
            x dropboxEntry = newItem.getDropboxEntry();
            // The old remote entry is deleted before the upload. If the upload then fails, the
            // document stays marked as changed.
            try {
                List<com.c.a.e.f.h_2> deletes = new ArrayList<>();
                deletes.add(new com.c.a.e.f.h_2(dropboxEntry.a()));
                apiClient.b().a(deletes);

                // Only document.path is re-uploaded; the image file is not.
                resourceData = new FileInputStream(new File(document.path));
                String cloudPath = StorageUtils.getCachePath(document.path);
                X fileUploader = apiClient.b().d(getFolderPath(cloudPath));
                fileUploader.a(buildMetaPairs(document, folderId, cloudPath, false));
                fileUploader.a(ja.b);
                x dataMetadata = fileUploader.a(resourceData);
                closeQuietly(resourceData);
                if (dataMetadata != null) {
                    b_2.b("CLOUD/ DROPBOX/ Changed");
                    document.setChanged(false);
                }
                emitter.onSuccess(newItem);
            } catch (h_2 | IOException e) {
                closeQuietly(resourceData);
                String errorCode = e instanceof y ? "" + ((y) e).a() : "";
                b_2.a("CLOUD/").a(e, errorCode);
                emitter.onSuccess(newItem);
            }
        });
        // @formatter:on
    }

    /**
     * All entries go in one batch call. Success clears every deleteFromCloud flag. Any error sets
     * them all to true, so the next sync retries.
     */
    private p<List<Document>> deleteFiles(List<Pair<x, Document>> toDelete) {
        b_2.b("CLOUD/ Delete with %s", toDelete.size());
        //noinspection Convert2MethodRef
        // @formatter:off
        return j_2.a(toDelete).b(b.c.h.b_2.a()).d(pair -> pair.first)
                .d(x::a).d(com.c.a.e.f.h_2::new).f()
                .c(deleteds -> {
                    apiClient.b().a(deleteds);
                })
                .a((b.c.d.g_2<List<com.c.a.e.f.h_2>, t<List<Document>>>) entry -> {
                    b_2.b("CLOUD/ DROPBOX/ deleted");
                    return markDeleted(toDelete, false);
                })
                .e(error -> {
                    b_2.a(error, "CLOUD/ DROPBOX/ deleteFiles");
                    com.crashlytics.android.a_2.a(error);
                    return markDeleted(toDelete, true);
                })
                .a(b.c.h.b_2.b());
        // @formatter:on
    }

    /**
     * "error" is the flag value written: false after a successful delete, true to keep the delete
     * pending.
     */
    private p<List<Document>> markDeleted(List<Pair<x, Document>> toDelete, boolean error) {
        return j_2.a(toDelete).b(b.c.h.b_2.a())
                .d(pair1 -> pair1.second)
                .c(failed -> {
                    failed.setDeleteFromCloud(error);
                }).f();
    }

    @Override
    protected void onError(Throwable throwable) {
        // For r failures the stored token is cleared and status 0 is reported, so the next refresh
        // asks for sign-in again.
        if (throwable instanceof r) {
            tokenStore.setStoredValue(null);
            listener.onStatusChanged(0);
        }
        super.onError(throwable);
    }
}
