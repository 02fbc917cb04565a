/*
 * Keeps local Documents and files in a Dropbox folder in step, using a Dropbox file-properties
 * template as the marker of synced files and the store of each file's metadata. start() and
 * refresh() go through handleSignIn, which finds a token in CloudPrefs or in a pending Dropbox
 * sign-in and either routes to sign-in, reports a sync mode or calls startSync. A run resolves or
 * creates the template, lists the root folder, keeps files tagged with the template, matches them
 * to merged local documents by uid, then runs downloads, uploads, changes and deletions together
 * and hands the result to zipUpdates.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.fileproperties.DbxUserFilePropertiesRequests;
import com.dropbox.core.v2.fileproperties.GetTemplateResult;
import com.dropbox.core.v2.fileproperties.PropertyField;
import com.dropbox.core.v2.fileproperties.PropertyFieldTemplate;
import com.dropbox.core.v2.files.ListFolderBuilder;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.BadResponseCodeException;
import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DropboxSyncItem;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DropboxSyncResult;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncChanges;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncItem;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DropboxSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import timber.log.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

public class DropboxSync extends SyncTask {

    /**
     * Holds the Dropbox access token; null means not signed in. startSync writes it before the
     * client is built, and onError clears it when Dropbox rejects the token.
     */
    private final CloudPrefs tokenStore;
    /**
     * Supplies the eight template field definitions used to create and recognise the template, and
     * reads typed field values out of a PropertyGroup with a fallback default.
     */
    private final DropboxSyncKeys metaReader;
    /**
     * Rebuilt by initClient on every startSync and null before the first one, so every remote call
     * in a run depends on startSync having run first.
     */
    private DbxClientV2 apiClient;
    /**
     * True between asking the router for the Dropbox sign-in screen and the next tokenless
     * start(); while true, a missing stored token falls back to Auth.getOAuth2Token(), the token
     * produced by that sign-in.
     */
    boolean signInPending;

    public DropboxSync(Context context, AppRouter router, SyncRepository repository, CloudPrefs tokenStore, SyncListener listener, DropboxSyncKeys metaReader) {
        super(context, router, repository, listener);
        this.tokenStore = tokenStore;
        this.metaReader = metaReader;
    }

    /**
     * Completion handler of the chain built in startRxSync; it runs after zipUpdates finishes and
     * passes true to SyncTask.onSyncComplete.
     */
    public void onSyncCompleted() {
        super.onSyncComplete(true);
        Timber.d("CLOUD/ DROPBOX/ Completed");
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
     * mode 2 or toggles the pending flag. With true, it either starts a sync or reports mode
     * 0.
     */
    protected final void handleSignIn(boolean signedIn) {
        String accessToken = tokenStore.getStoredValue();
        // The Auth result is only read while a sign-in is pending, and it is not saved here; only
        // startSync persists a token.
        if (accessToken == null && signInPending) accessToken = com.dropbox.core.android.Auth.getOAuth2Token();
        if (accessToken != null) {
            if (!signedIn) {
                // start() with a token only reports mode 2 and does not sync, even when the token
                // came from Auth and is not stored yet.
                listener.onSyncModeChanged(2);
            } else {
                startSync(accessToken);
            }
        } else {
            if (!signedIn) {
                // The first tokenless start marks the sign-in as pending and asks the router for
                // the Dropbox sign-in. The next tokenless start clears only the pending flag.
                if (!signInPending) {
                    signInPending = true;
                    router.navigateTo("dropbox_sign_in", true);
                } else {
                    signInPending = false;
                }
            } else {
                // refresh() without any token reports mode 0 and never routes to sign-in.
                listener.onSyncModeChanged(0);
            }
        }
    }

    private void startSync(String accessToken) {
        // Stored first because initClient reads the token back from tokenStore rather than taking
        // it as a parameter; this is also where a token from Auth becomes persistent.
        tokenStore.setStoredValue(accessToken);
        initClient();
        // The syncing flag inherited from SyncTask is set before subscribing, so a refresh during
        // a run only logs; the client is still rebuilt by the line above in that case.
        if (!syncing) {
            syncing = true;
            startRxSync();
        } else {
            Timber.d("CLOUD/ DROPBOX/ SYNC ALREADY RUNNING");
        }
    }

    private void initClient() {
        OkHttpClient requestExecutor = com.dropbox.core.http.OkHttp3Requestor.defaultOkHttpClientBuilder().build();
        // The dropbox.api setting (a base URL) sends every request to a Dropbox API replacement on this machine.
        okhttp3.HttpUrl api = okhttp3.HttpUrl.parse(System.getProperty("dropbox.api", ""));
        if (api != null) requestExecutor = requestExecutor.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build()).build())).build();
        DbxRequestConfig.Builder builder = DbxRequestConfig.newBuilder("TapScannerAndroid");
        builder.withHttpRequestor(new com.dropbox.core.http.OkHttp3Requestor(requestExecutor));
        builder.withAutoRetryEnabled();
        DbxRequestConfig config = builder.build();
        // Uses the token startSync has just stored, with the OkHttp requestor built above.
        apiClient = new DbxClientV2(config, tokenStore.getStoredValue());
    }

    private void startRxSync() {
        // onStart fires before the chain is subscribed. The chain waits for both the remote
        // listing and the merged local documents, compares them, runs the transfers, then saves
        // through zipUpdates; an error anywhere reaches onError, which is why the transfer helpers
        // turn per-file failures into ordinary values.
        listener.onStart();
        // @formatter:off
        syncDisposable = Single.zip(fetchRemoteFiles(), documentStore.loadAndMergeDocuments(), this::compareFiles).flatMap(this::runSync).flatMapCompletable(this::zipUpdates).subscribe(this::onSyncCompleted, this::onError);
        // @formatter:on
    }

    /**
     * Emits a pair of the template id and the template-tagged files in the root folder. The
     * template id is resolved on the io scheduler and the client is taken on computation; zipWith
     * lists the folder once both are ready, and filterFileEntries keeps only tagged files.
     */
    private Single<Pair<String, List<FileMetadata>>> fetchRemoteFiles() {
        // @formatter:off
        return Single.just(apiClient).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).map(com.dropbox.core.v2.DbxClientV2Base::files)
                .zipWith(folderIdObservable(), (client, folderId) -> listFolderFiles(client, folderId)).map(this::filterFileEntries);
        // @formatter:on
    }

    /**
     * Finds the template by scanning the user's templates and creates it when the scan returns the
     * "not_found" sentinel; the resulting template id is what the rest of the class passes around
     * as folderId.
     */
    private Single<String> folderIdObservable() {
        // @formatter:off
        return Single.just(apiClient).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(com.dropbox.core.v2.DbxClientV2Base::fileProperties).map(this::findTapScannerFolder).map(this::folderIdOrCreate);
        // @formatter:on
    }

    /**
     * Costs one request for the id list plus one per template. A template counts only if name,
     * description and all eight metadata fields match; extra fields do not disqualify it.
     */
    @NonNull
    private String findTapScannerFolder(DbxUserFilePropertiesRequests foldersTree) throws DbxException {
        for (String folderId : foldersTree.templatesListForUser().getTemplateIds()) {
            GetTemplateResult entry = foldersTree.templatesGetForUser(folderId);
            // Just take the first match.
            boolean isMatch = entry.getName().equals("tapscanner") && entry.getDescription().equals("tapscanner meta") && hasAllMetaKeys(entry.getFields());
            if (isMatch) return folderId;
        }
        return "not_found";
    }

    /**
     * Creating only on the sentinel means a run that finds an existing template never adds a
     * second one.
     */
    @NonNull
    private String folderIdOrCreate(String folderId) throws DbxException {
        return folderId.equals("not_found") ? createFolder() : folderId;
    }

    @NonNull
    private String createFolder() throws DbxException {
        List<PropertyFieldTemplate> properties = buildMetaKeys();
        // The template id Dropbox assigns here becomes the key of every property group this class
        // writes and reads.
        String id = apiClient.fileProperties().templatesAddForUser("tapscanner", "tapscanner meta", properties).getTemplateId();
        Timber.d("CLOUD/ DROPBOX/ ID CREATED %s", id);
        return id;
    }

    @NonNull
    private List<PropertyFieldTemplate> buildMetaKeys() {
        // These are the same eight definitions hasAllMetaKeys checks, so a template created here
        // is recognised by findTapScannerFolder on later runs.
        List<PropertyFieldTemplate> properties = new ArrayList<>();
        properties.add(metaReader.getNameKey());
        properties.add(metaReader.getUidKey());
        properties.add(metaReader.getDateKey());
        properties.add(metaReader.getCropsKey());
        properties.add(metaReader.getSortKey());
        properties.add(metaReader.getPathKey());
        properties.add(metaReader.getParentKey());
        properties.add(metaReader.getOriginalSortKey());
        return properties;
    }

    private boolean hasAllMetaKeys(List<PropertyFieldTemplate> metaKeys) {
        PropertyFieldTemplate keyName = metaReader.getNameKey();
        PropertyFieldTemplate keyUid = metaReader.getUidKey();
        PropertyFieldTemplate keyDate = metaReader.getDateKey();
        PropertyFieldTemplate keyCrop = metaReader.getCropsKey();
        PropertyFieldTemplate keySort = metaReader.getSortKey();
        PropertyFieldTemplate keyPath = metaReader.getPathKey();
        PropertyFieldTemplate keyParent = metaReader.getParentKey();
        PropertyFieldTemplate keyOriginal = metaReader.getOriginalSortKey();
        // contains compares with PropertyFieldTemplate.equals, so each field must match the
        // definition from metaReader, not only by name.
        return metaKeys.contains(keyName) && metaKeys.contains(keyUid) && metaKeys.contains(keyDate) && metaKeys.contains(keyCrop) &&
                metaKeys.contains(keySort) && metaKeys.contains(keyPath) && metaKeys.contains(keyParent) && metaKeys.contains(keyOriginal);
    }

    /**
     * If the first listing throws ListFolderErrorException, client.createFolderV2(getRootFolder()) is called and the listing is
     * retried once. A second ListFolderErrorException propagates.
     */
    private Pair<String, List<Metadata>> listFolderFiles(DbxUserFilesRequests client, String folderId) throws DbxException {
        ListFolderResult filesResult;
        List<Metadata> files = new ArrayList<>();
        // The pair holds the same list that the paging loop fills, so returning it after the loop
        // returns every page.
        Pair<String, List<Metadata>> result = new Pair<>(folderId, files);
        List<String> fields = new ArrayList<>();
        fields.add(folderId);
        // filterSome limits the property groups returned with each entry to this one template.
        com.dropbox.core.v2.fileproperties.TemplateFilterBase folderQuery = com.dropbox.core.v2.fileproperties.TemplateFilterBase.filterSome(fields);
        try {
            ListFolderBuilder request = client.listFolderBuilder(getRootFolder());
            request.withIncludePropertyGroups(folderQuery);
            filesResult = request.start();
        } catch (ListFolderErrorException e) {
            // Treats the failed listing as a missing root folder: creates it and lists again. An
            // error from the creation or from the second listing propagates and fails the run.
            client.createFolderV2(getRootFolder());
            ListFolderBuilder request = client.listFolderBuilder(getRootFolder());
            request.withIncludePropertyGroups(folderQuery);
            filesResult = request.start();
            Timber.d(e, "CLOUD/ DROPBOX/ Folder created");
        }
        // Pages are appended until filesResult.getHasMore() is false. Each further page is requested with
        // filesResult.getCursor().
        while (true) {
            files.addAll(filesResult.getEntries());
            if (!filesResult.getHasMore()) break;
            filesResult = client.listFolderContinue(filesResult.getCursor());
        }
        return result;
    }

    /**
     * Drops entries that are not FileMetadata, and FileMetadata entries not tagged with this folder id.
     */
    private Pair<String, List<FileMetadata>> filterFileEntries(Pair<String, List<Metadata>> cloudFiles) {
        // Example: a listing with a subfolder, an untagged file and a file tagged with this
        // template yields only the tagged file, paired with the unchanged template id.
        List<FileMetadata> fileEntries = new ArrayList<>();
        Pair<String, List<FileMetadata>> fileResult = new Pair<>(cloudFiles.first, fileEntries);
        for (Metadata entry : cloudFiles.second) {
            if (entry instanceof FileMetadata) {
                FileMetadata fileEntry = (FileMetadata) entry;
                if (belongsToFolder(fileEntry, cloudFiles.first)) fileEntries.add(fileEntry);
            }
        }
        return fileResult;
    }

    private boolean belongsToFolder(FileMetadata fileEntry, String targetFolder) {
        List<com.dropbox.core.v2.fileproperties.PropertyGroup> entryMetas = fileEntry.getPropertyGroups();
        // An entry with a null or empty group list never belongs, so the later findMetaEntry
        // lookups only see entries that carry groups.
        if (entryMetas != null && entryMetas.size() != 0) {
            for (com.dropbox.core.v2.fileproperties.PropertyGroup folder : entryMetas)
                if (folder.getTemplateId().equals(targetFolder)) return true;
        }
        return false;
    }

    /**
     * Builds five work lists in two passes. Pass one walks cloud files: a uid with no local
     * document is queued for download, and a matching document not yet flagged as synced is
     * flagged and queued for a local update. Pass two walks local documents and picks upload,
     * change, delete or flag updates from the cloud files sharing their uid. An uploaded document
     * normally has two cloud files with one uid, its data file and its image, so one document can
     * match two entries.
     */
    private DropboxSyncResult compareFiles(Pair<String, List<FileMetadata>> remoteFilesPair, List<Document> localFiles) {
        String folderId = remoteFilesPair.first;
        List<FileMetadata> cloudFiles = remoteFilesPair.second;
        Timber.d("CLOUD/ DROPBOX/ cloud: %s local %s", cloudFiles.size(), localFiles.size());
        List<Document> newFiles = new ArrayList<>();
        List<Document> toUpdate = new ArrayList<>();
        List<DropboxSyncItem> toChange = new ArrayList<>();
        List<FileMetadata> toDownload = new ArrayList<>();
        List<Pair<FileMetadata, Document>> toDelete = new ArrayList<>();
        for (FileMetadata cloudFile : cloudFiles) {
            String cloudUid = getCloudUid(cloudFile, folderId);
            Document localFile = findByUid(localFiles, cloudUid);
            if (localFile == null) {
                toDownload.add(cloudFile);
            } else {
                // Flagging here makes pass two skip this document unless it is marked for cloud
                // deletion or changed.
                if (!localFile.isSyncedDropbox()) {
                    localFile.setSyncedDropbox(true);
                    toUpdate.add(localFile);
                }
            }
        }
        for (Document localFile : localFiles) {
            // Documents already in step are skipped; everything else is compared with the cloud
            // files sharing its uid.
            if (localFile.isSyncedDropbox() && !localFile.isDeleteFromCloud() && !localFile.isChanged())
                continue;
            // Scans all cloud files for each remaining local document, reading each file's uid
            // again.
            List<FileMetadata> cloudFile = filterByUid(cloudFiles, folderId, localFile);
            if (cloudFile.isEmpty()) {
                if (localFile.isDeleteFromCloud()) {
                    // Nothing with this uid is left in the cloud, so the delete request is already
                    // satisfied and only the flag is cleared.
                    localFile.setDeleteFromCloud(false);
                    toUpdate.add(localFile);
                } else {
                    // Upload needs both the data file and the image on disk; a document missing
                    // either stays out of every list and is looked at again on the next run.
                    if (fileExists(localFile.path) && fileExists(localFile.imgPath))
                        newFiles.add(localFile);
                }
            } else {
                if (localFile.isDeleteFromCloud()) {
                    // Every cloud entry with the uid, usually the data file and the image, is
                    // queued separately, so this document appears once per entry.
                    for (FileMetadata entry : cloudFile) toDelete.add(new Pair<>(entry, localFile));
                } else if (localFile.isChanged()) {
                    // When no cloud entry has a path other than the document's own paths, there is
                    // nothing to replace and the change flag is simply cleared.
                    FileMetadata changedFile = findChangedFile(folderId, localFile, cloudFile);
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
        Timber.d("CLOUD/ DROPBOX/ compare: update %s upload %s, download %s change %s delete %s", toUpdate.size(), newFiles.size(), toDownload.size(), toChange.size(), toDelete.size());
        return new DropboxSyncResult(newFiles, toUpdate, toChange, toDownload, toDelete, folderId);
    }

    /**
     * Returns "not_found" when the file's group has no uid field.
     */
    private String getCloudUid(FileMetadata cloudFile, String folderId) {
        com.dropbox.core.v2.fileproperties.PropertyGroup fileMeta = findMetaEntry(cloudFile, folderId);
        return metaReader.getStringValue(fileMeta, "uid", "not_found");
    }

    /**
     * Returns the last cloud entry whose stored path, resolved under the cache dir, equals neither
     * the document's path nor its imgPath. Example: entries resolving to the document's path, its
     * imgPath and a third path Q give Q; with only the first two it returns null.
     */
    private FileMetadata findChangedFile(String folderId, Document removeFile, List<FileMetadata> cloudFile) {
        FileMetadata changedFile = null;
        for (FileMetadata toChange : cloudFile) {
            String changedFilePath = localPath(toChange, folderId);
            if (!changedFilePath.equals(removeFile.path) && !changedFilePath.equals(removeFile.imgPath))
                changedFile = toChange;
        }
        return changedFile;
    }

    /**
     * Falls back to an empty group with the id "ptid:default", so metaReader lookups on a file
     * without this template's group get their defaults.
     */
    private com.dropbox.core.v2.fileproperties.PropertyGroup findMetaEntry(FileMetadata fileEntry, String folderId) {
        List<com.dropbox.core.v2.fileproperties.PropertyGroup> entryMetas = fileEntry.getPropertyGroups();
        for (com.dropbox.core.v2.fileproperties.PropertyGroup folder : entryMetas) if (folder.getTemplateId().equals(folderId)) return folder;
        return new com.dropbox.core.v2.fileproperties.PropertyGroup("ptid:default", new ArrayList<>());
    }

    private List<FileMetadata> filterByUid(List<FileMetadata> files, String folderId, Document document) {
        List<FileMetadata> filtered = new ArrayList<>();
        for (FileMetadata file : files) {
            String cloudUid = getCloudUid(file, folderId);
            if (cloudUid.equals(document.uid)) filtered.add(file);
        }
        return filtered;
    }

    /**
     * rawSync must be the DropboxSyncResult built by compareFiles, or the cast fails. getCursor()
     * is passed wherever the helpers expect the template id.
     */
    protected final Single<Pair<List<Document>, List<Document>>> runSync(SyncChanges rawSync) {
        final DropboxSyncResult changes = (DropboxSyncResult) rawSync;
        // The Singles built here do no work until the zip below subscribes to all of them, and zip
        // ends with an error if any one of them errors.
        Single<List<Document>> docStream1 = downloadFiles(changes.getDropboxEntries(), changes.getCursor());
        Single<List<Document>> docStream2 = uploadFiles(changes.getLocalDocuments(), changes.getCursor());
        Single<List<SyncItem>> docStream3 = applyChanges(changes.getSyncItems(), changes.getCursor());
        Single<List<Document>> docStream4 = deleteFiles(changes.getEntryPairs());
        // The combined stream emits only after all five sources emit. resolveParents decodes the "d:"
        // parents of the first list before the pair moves on.
        Single<List<Document>> toUpdate = Single.just(changes.getRemoteDocuments());
        // @formatter:off
        return Single.zip(toUpdate, docStream1, docStream2, docStream3, docStream4, this::combineUpdates)
                .map((Pair<List<Document>, List<Document>> value) -> {
                    List<Document> downloadedDocs = value.first;
                    resolveParents(downloadedDocs);
                    List<Document> localDocs = value.second;
                    return new Pair<>(downloadedDocs, localDocs);
                });
        // @formatter:on
    }

    /**
     * Downloads run concurrently, so toList gathers documents in completion order, not listing
     * order. Failed downloads arrive as documents whose uid is "path error" (see buildDocument)
     * and reach removeErrorDocuments first; the list then passes through the remaining steps and
     * DropboxParentLinker, which also receives all stored documents.
     */
    private Single<List<Document>> downloadFiles(List<FileMetadata> cloudFiles, String folderId) {
        Timber.d("CLOUD/ DROPBOX/ Download with %s", cloudFiles.size());
        // @formatter:off
        return Observable.fromIterable(cloudFiles)
                .flatMapSingle(fileEntry -> {
                    return downloadFile(fileEntry, folderId);
                })
                .toList()
                .map(this::removeErrorDocuments)
                .map(this::mergeDuplicates)
                .map(new DropboxThumbnailLoader(this))
                .map((io.reactivex.functions.Function<List, List>) this::addRootCopies)
                .zipWith(documentStore.getAllDocuments(), new DropboxParentLinker(this))
                .observeOn(io.reactivex.schedulers.Schedulers.io());
        // @formatter:on
    }

    /**
     * Writes the file into the cache dir at the path its "pat" field names and emits the written
     * path, or "path error" when that path leaves the cache dir or the download fails;
     * buildDocument then turns either value into a Document on the computation scheduler.
     */
    private Single<Document> downloadFile(FileMetadata fileEntry, String folderId) {
        // @formatter:off
        return Single.just(fileEntry).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((io.reactivex.functions.Function<FileMetadata, SingleSource<String>>) entry -> Single.create((SingleOnSubscribe<String>) emitter -> {
                    String localPath = localPath(fileEntry, folderId);
                    File fileLocation = new File(localPath);
                    // Example: with cache dir /data/cache, a "pat" of ../prefs.xml resolves to
                    // /data/prefs.xml, which fails the prefix check, so nothing is written.
                    if (!isInsideDir(StorageUtils.getCacheDir(), fileLocation)) {
                        emitter.onSuccess("path error");
                        return;
                    }
                    FileOutputStream output = null;
                    try {
                        output = new FileOutputStream(fileLocation);
                        // The revision from the listing is requested, so the bytes match the
                        // metadata the document is built from.
                        apiClient.files().download(fileEntry.getPathLower(), fileEntry.getRev()).download(output);
                        emitter.onSuccess(fileLocation.getPath());
                    } catch (IOException | DbxException e) {
                        Timber.e(e);
                        com.crashlytics.android.Crashlytics.logException(e);
                        // Removes the partly written file so a failed download leaves nothing in
                        // the cache dir.
                        fileLocation.delete();
                        emitter.onSuccess("path error");
                    } finally {
                        closeQuietly(output);
                    }
                }))
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(uid -> buildDocument(uid, fileEntry, folderId));
        // @formatter:on
    }

    /**
     * Both paths are canonicalised so ".." segments and symlinks are resolved before comparing.
     * The separator is appended so a sibling such as /data/cache2/x does not pass as inside
     * /data/cache, and the base dir itself does not count as inside.
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * A file without a "pat" field resolves to the cache dir path plus "/not_found".
     */
    private String localPath(FileMetadata fileEntry, String folderId) {
        com.dropbox.core.v2.fileproperties.PropertyGroup metaEntry = findMetaEntry(fileEntry, folderId);
        return StorageUtils.getCacheDir().getPath() + "/" + metaReader.getStringValue(metaEntry, "pat", "not_found");
    }

    /**
     * path is either the written file path or the "path error" sentinel. For the sentinel the
     * document keeps only that uid; a missing "uid" field gives the same uid, so both cases look
     * alike to later steps.
     */
    private Document buildDocument(String path, FileMetadata fileEntry, String folderId) {
        Document document = new Document("");
        document.uid = path;
        if (path.equals("path error")) return document;
        com.dropbox.core.v2.fileproperties.PropertyGroup metaEntry = findMetaEntry(fileEntry, folderId);
        document.uid = metaReader.getStringValue(metaEntry, "uid", "path error");
        // Missing fields fall back: date to the current time, parent, name and crop points to
        // empty, sortID to 0 and "ori" to true.
        document.date = metaReader.getLongValue(metaEntry, "dat", System.currentTimeMillis());
        document.parent = metaReader.getStringValue(metaEntry, "par", "");
        document.name = metaReader.getStringValue(metaEntry, "nam", "");
        document.cropPoints = metaReader.getStringValue(metaEntry, "cro", "");
        document.sortID = metaReader.getIntValue(metaEntry, "sor", 0);
        boolean original = metaReader.getBooleanValue(metaEntry, "ori", true);
        // Each downloaded file fills just one of the two paths: an image (ori true) sets imgPath,
        // a data file sets path, so a document's two cloud files yield two Documents with the same
        // uid.
        if (original) {
            document.imgPath = path;
            document.path = "";
        } else {
            document.imgPath = "";
            document.path = path;
        }
        // Marked synced so that a document made from a download is skipped by the next compare
        // instead of being uploaded back.
        document.setSyncedDropbox(true);
        Timber.d("CLOUD/ DROPBOX/ created db file %s", document);
        return document;
    }

    /**
     * Uploads documents concurrently; each upload emits its document whether or not it worked, so
     * a per-document failure does not end the list.
     */
    private Single<List<Document>> uploadFiles(List<Document> localFiles, String folderId) {
        Timber.d("CLOUD/ Upload with %s", Arrays.toString(localFiles.toArray()));
        // @formatter:off
        return Observable.fromIterable(localFiles).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapSingle(file -> {
                    return uploadDocument(file, folderId);
                }).toList().observeOn(io.reactivex.schedulers.Schedulers.io());
        // @formatter:on
    }

    /**
     * Uploads the data file and then the image, each overwriting its cloud path and carrying a
     * property group under the template, with "ori" false for the data file and true for the
     * image. The document is flagged synced only when both uploads return metadata; on a Dropbox
     * or IO error the streams are closed, the error is logged with the HTTP status when there is
     * one, and the document is emitted unflagged, so the next compare offers it for upload again.
     */
    private Single<Document> uploadDocument(Document document, String folderId) {
        // @formatter:off
        return Single.create((SingleOnSubscribe<Document>) emitter -> {
            FileInputStream resourceData = null;
            FileInputStream resourceImg = null;
            try {
                resourceData = new FileInputStream(new File(document.path));
                // Both streams are opened before either upload, so a missing image fails the whole
                // document before anything is sent.
                resourceImg = new FileInputStream(new File(document.imgPath));
                String cloudPath = StorageUtils.getCachePath(document.path);
                String cloudImgPath = StorageUtils.getCachePath(document.imgPath);
                UploadBuilder fileUploader = apiClient.files().uploadBuilder(getFolderPath(cloudPath));
                fileUploader.withPropertyGroups(buildMetaPairs(document, folderId, cloudPath, false));
                fileUploader.withMode(WriteMode.OVERWRITE);
                FileMetadata dataMetadata = fileUploader.uploadAndFinish(resourceData);
                closeQuietly(resourceData);

                UploadBuilder imageUploader = apiClient.files().uploadBuilder(getFolderPath(cloudImgPath));
                imageUploader.withPropertyGroups(buildMetaPairs(document, folderId, cloudImgPath, true));
                imageUploader.withMode(WriteMode.OVERWRITE);
                FileMetadata imgMetadata = imageUploader.uploadAndFinish(resourceImg);
                closeQuietly(resourceImg);
                if (imgMetadata != null && dataMetadata != null) {
                    Timber.d("CLOUD/ DROPBOX/ Uploaded");
                    document.setSyncedDropbox(true);
                }
                emitter.onSuccess(document);
            } catch (DbxException | IOException e) {
                closeQuietly(resourceImg);
                closeQuietly(resourceData);
                // Example: a BadResponseCodeException with status 500 logs "500"; other errors log
                // an empty message.
                String errorCode = e instanceof BadResponseCodeException ? "" + ((BadResponseCodeException) e).getStatusCode() : "";
                Timber.tag("CLOUD/").e(e, errorCode);
                emitter.onSuccess(document);
            }
        });
        // @formatter:on
    }

    private List<com.dropbox.core.v2.fileproperties.PropertyGroup> buildMetaPairs(Document document, String folderId, String cloudPath, boolean original) {
        List<com.dropbox.core.v2.fileproperties.PropertyGroup> metaPairs = new ArrayList<>();
        // One group keyed by the template id, holding the eight fields buildMetaEntries writes.
        metaPairs.add(new com.dropbox.core.v2.fileproperties.PropertyGroup(folderId, buildMetaEntries(document, cloudPath, original)));
        return metaPairs;
    }

    /**
     * These keys must match the ones buildDocument, getCloudUid and localPath read. Numbers are
     * stored as decimal strings, for example sortID 3 becomes "3", and are parsed back by getLongValue
     * and getIntValue.
     */
    private List<PropertyField> buildMetaEntries(Document document, String cloudPath, boolean original) {
        List<PropertyField> metadata = new ArrayList<>();
        metadata.add(new PropertyField("pat", cloudPath));
        metadata.add(new PropertyField("uid", document.uid));
        metadata.add(new PropertyField("par", document.parent));
        metadata.add(new PropertyField("nam", document.name));
        metadata.add(new PropertyField("dat", String.valueOf(document.date)));
        metadata.add(new PropertyField("cro", document.cropPoints));
        metadata.add(new PropertyField("sor", String.valueOf(document.sortID)));
        metadata.add(new PropertyField("ori", String.valueOf(original)));
        return metadata;
    }

    /**
     * Replaces changed documents concurrently; each item is emitted even when its replacement
     * fails.
     */
    private Single<List<SyncItem>> applyChanges(List<DropboxSyncItem> newDocuments, String folderId) {
        Timber.d("CLOUD/ Change with %s", newDocuments.size());
        return Observable.fromIterable(newDocuments).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapSingle(newItem -> {
                    return updateRemoteFile(newItem, folderId);
                }).toList()
                .observeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Deletes the cloud entry chosen by findChangedFile, then uploads the document's data file
     * with "ori" false; the image is not sent again. The change flag is cleared only when the
     * upload returns metadata, so after an error the document stays changed and is compared again
     * on the next run.
     */
    private Single<SyncItem> updateRemoteFile(DropboxSyncItem newItem, String folderId) {
        // @formatter:off
        return Single.create((SingleOnSubscribe<SyncItem>) emitter -> {
            FileInputStream resourceData = null;
            Document document = newItem.getDocument();
            FileMetadata dropboxEntry = newItem.getDropboxEntry();
            try {
                List<com.dropbox.core.v2.files.DeleteArg> deletes = new ArrayList<>();
                deletes.add(new com.dropbox.core.v2.files.DeleteArg(dropboxEntry.getPathLower()));
                apiClient.files().deleteBatch(deletes);

                resourceData = new FileInputStream(new File(document.path));
                String cloudPath = StorageUtils.getCachePath(document.path);
                UploadBuilder fileUploader = apiClient.files().uploadBuilder(getFolderPath(cloudPath));
                fileUploader.withPropertyGroups(buildMetaPairs(document, folderId, cloudPath, false));
                fileUploader.withMode(WriteMode.OVERWRITE);
                FileMetadata dataMetadata = fileUploader.uploadAndFinish(resourceData);
                closeQuietly(resourceData);
                if (dataMetadata != null) {
                    Timber.d("CLOUD/ DROPBOX/ Changed");
                    document.setChanged(false);
                }
                emitter.onSuccess(newItem);
            } catch (DbxException | IOException e) {
                closeQuietly(resourceData);
                String errorCode = e instanceof BadResponseCodeException ? "" + ((BadResponseCodeException) e).getStatusCode() : "";
                Timber.tag("CLOUD/").e(e, errorCode);
                emitter.onSuccess(newItem);
            }
        });
        // @formatter:on
    }

    /**
     * Sends all queued paths in one deleteBatch call. On success every document comes back with
     * its delete flag cleared; on any error the flag is set again and the error is logged and
     * swallowed, so the zip in runSync still completes and the deletion is retried next run. A
     * document with two cloud entries appears twice in the result.
     */
    private Single<List<Document>> deleteFiles(List<Pair<FileMetadata, Document>> toDelete) {
        Timber.d("CLOUD/ Delete with %s", toDelete.size());
        //noinspection Convert2MethodRef
        // @formatter:off
        return Observable.fromIterable(toDelete).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).map(pair -> pair.first)
                .map(FileMetadata::getPathLower).map(com.dropbox.core.v2.files.DeleteArg::new).toList()
                .doOnSuccess(deleteds -> {
                    // doOnSuccess runs the batch before flatMap, so an exception here reaches
                    // onErrorResumeNext below.
                    apiClient.files().deleteBatch(deleteds);
                })
                .flatMap((io.reactivex.functions.Function<List<com.dropbox.core.v2.files.DeleteArg>, SingleSource<List<Document>>>) entry -> {
                    Timber.d("CLOUD/ DROPBOX/ deleted");
                    return markDeleted(toDelete, false);
                })
                .onErrorResumeNext(error -> {
                    Timber.e(error, "CLOUD/ DROPBOX/ deleteFiles");
                    com.crashlytics.android.Crashlytics.logException(error);
                    return markDeleted(toDelete, true);
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io());
        // @formatter:on
    }

    /**
     * error is written straight into each document's delete flag: false after a successful batch,
     * true to keep the request pending.
     */
    private Single<List<Document>> markDeleted(List<Pair<FileMetadata, Document>> toDelete, boolean error) {
        return Observable.fromIterable(toDelete).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(pair1 -> pair1.second)
                .doOnNext(failed -> {
                    failed.setDeleteFromCloud(error);
                }).toList();
    }

    /**
     * For any other error the token is kept and only SyncTask.onError runs.
     */
    @Override
    protected void onError(Throwable throwable) {
        // For InvalidAccessTokenException failures the stored token is cleared and mode 0 is reported, so the next refresh
        // asks for sign-in again.
        if (throwable instanceof InvalidAccessTokenException) {
            tokenStore.setStoredValue(null);
            listener.onSyncModeChanged(0);
        }
        super.onError(throwable);
    }
}
