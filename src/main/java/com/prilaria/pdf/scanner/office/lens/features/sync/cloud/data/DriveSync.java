/*
 * Syncs local documents with one Drive folder through the Play services Drive clients. start and
 * refresh go through requestSignIn. After sign-in, findFolder locates or creates the folder and
 * queryFolderContents lists it. loadCloudFiles keeps files that carry every custom property,
 * matches them with local documents in compareFiles and hands the resulting lists to performSync.
 * Each document is kept as two cloud files, one from path and one from imgPath, tied by the uid
 * property. The fields folder and resourceClient and the inherited syncing flag are shared across
 * these asynchronous steps.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DriveSyncItem;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DriveSyncResult;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncChanges;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncItem;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncStatus;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DriveSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DriveSync extends SyncTask {

    private DriveClient driveClient;
    /**
     * Set in onSignedIn and recreated on each call; every Drive request goes through
     * getResourceClient, which returns null before the first sign-in.
     */
    private DriveResourceClient resourceClient;
    /**
     * Target folder for uploads, passed to createFile in uploadFile. onFolderChecked or
     * onFolderCreated sets it before the listing that leads to performSync starts.
     */
    private DriveFolder folder;
    /**
     * Supplies the custom property keys and typed readers that take a default for a missing key.
     */
    private final DriveSyncKeys propertyKeys;

    public DriveSync(Context context, AppRouter router, SyncRepository syncRepository, SyncListener syncListener, DriveSyncKeys keys) {
        super(context, router, syncRepository, syncListener);
        propertyKeys = keys;
    }

    /**
     * start() passes false and refresh() passes true. If the account holds both entries of
     * requiredScopes, false reports mode 1 to the listener and true begins the sync. Without such
     * an account, false only asks the router for the "google_sign_in" screen and true does nothing.
     */
    final protected void requestSignIn(boolean signIn) {
        final Set<Object> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        final GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            if (!signIn) {
                listener.onSyncModeChanged(1);
            } else {
                onSignedIn(signInAccount);
            }
        } else if (!signIn) {
            router.navigateTo("google_sign_in", true);
        }
    }

    protected final Single<Pair<List<Document>, List<Document>>> performSync(SyncChanges syncResult) {
        final DriveSyncResult result = (DriveSyncResult) syncResult;
        // zip waits for all five branches. An empty input still gives an empty list from toList,
        // so a sync with nothing to do still completes. uploadFile and deleteResource never signal
        // an error, so one failed file does not fail the zip.
        return Single.zip(
                Single.just(result.getRemoteDocuments()),
                downloadDocuments(result.getMetadataList()),
                uploadDocuments(result.getLocalDocuments()),
                applyChanges(result.getDriveItems()),
                deleteFromCloud(result.getResourcePairs()),
                this::combineUpdates)
                .map(documentListPair -> {
                    resolveParents(documentListPair.first);
                    return new Pair<>(documentListPair.first, documentListPair.second);
                });
    }

    /**
     * Runs only when zipUpdates completes; errors anywhere in the loadCloudFiles chain go to
     * onError instead.
     */
    public final void completeSync() {
        super.onSyncComplete(true);
        timber.log.Timber.d("CLOUD/ googles/ Completed");
    }

    @Override
    final public void refresh() {
        requestSignIn(true);
    }

    @Override
    final public void start() {
        requestSignIn(false);
    }

    private void onSignedIn(GoogleSignInAccount account) {
        timber.log.Timber.d("CLOUD/ googles/ SIGNED IN %s", account);
        driveClient = Drive.getDriveClient(context, account);
        resourceClient = Drive.getDriveResourceClient(context, account);
        // A second refresh while syncing is true only logs, so it does not start another folder
        // lookup.
        if (syncing) {
            timber.log.Timber.d("CLOUD/ googles/ SYNC ALREADY RUNNING");
        } else {
            syncing = true;
            // folder is cleared because a newly signed-in account can have a different folder.
            // findFolder fills it before any upload runs; a running sync keeps its folder.
            folder = null;
            findFolder();
        }
    }

    private Single<Document> deleteDocument(
            Pair<DriveResource, Document> documentPair) {
        // Pairs the document with its delete result. SyncedFlagUpdater receives both, and per
        // markDeleted a failed delete keeps the document marked for deletion.
        return Single.zip(
                Single.just(documentPair.second),
                deleteResource(documentPair.first),
                SyncedFlagUpdater.INSTANCE
        );
    }

    private Single<List<Document>> deleteFromCloud(
            List<Pair<DriveResource, Document>> items) {
        timber.log.Timber.d("CLOUD/ googles/ Delete with %s", items.size());
        // flatMapSingle runs the deletions concurrently, so the output order can differ from the
        // input order.
        return io.reactivex.Observable.fromIterable(items)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(this::deleteDocument)
                .toList()
                .observeOn(Schedulers.io());
    }

    private Single<List<Document>> downloadDocuments(List<Metadata> metadataList) {
        timber.log.Timber.d("CLOUD/ googles/ Download with %s", metadataList.size());
        // removeErrorDocuments, mergeDuplicates, DriveThumbnailLoader, addRootCopies and
        // DriveParentLinker run on the list in that order. Before them, the two cloud files of one
        // document arrive as two Documents with the same uid, one holding only imgPath and one
        // only path, as createDocumentFromMetadata sets them.
        return io.reactivex.Observable.fromIterable(metadataList)
                .flatMapSingle(this::downloadDocument)
                .toList()
                .map((Function<List, List>) this::removeErrorDocuments)
                .map((Function<List, List>) this::mergeDuplicates)
                .map(new DriveThumbnailLoader(this))
                .map((Function<List, List>) this::addRootCopies)
                .zipWith(documentStore.getAllDocuments(), new DriveParentLinker(this))
                .observeOn(Schedulers.io());
    }

    private Single<Document> downloadDocument(Metadata metadata) {
        return Single.just(metadata)
                .subscribeOn(Schedulers.io())
                .flatMap((Function<Metadata, SingleSource<String>>) metadata1 -> Single.create((SingleOnSubscribe<String>) emitter -> {
                    // The local name is the file's path property, or its title if that property is
                    // absent.
                    File downloadFile = new File(StorageUtils.getCacheDir(), getFileName(metadata1));
                    // A stored name such as "../x" resolves outside the cache dir. The marker
                    // string is emitted instead of an error so that one bad entry does not end the
                    // zip. createDocumentFromMetadata turns it into a Document whose uid is the
                    // marker.
                    if (!isInsideDir(StorageUtils.getCacheDir(), downloadFile)) {
                        emitter.onSuccess("path error");
                        return;
                    }
                    DriveDownloadCallback contentsCallback = new DriveDownloadCallback(this, downloadFile, emitter, metadata);
                    // The emitter is handed to the callback, which is the only place it can be
                    // completed after this point.
                    getResourceClient().openFile(metadata1.getDriveId().asDriveFile(), DriveFile.MODE_READ_ONLY, contentsCallback);
                }))
                .observeOn(Schedulers.computation())
                .map(file -> createDocumentFromMetadata(file, metadata));
    }

    /**
     * Canonical paths resolve "..", "." and links before the prefix test. The trailing separator
     * stops a sibling from matching: with base /c, the file /c2/x fails because "/c2/x" does not
     * start with "/c/". An IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private Single<List<SyncItem>> applyChanges(
            List<DriveSyncItem> driveItems) {
        timber.log.Timber.d("CLOUD/ Change with %s", driveItems.size());
        // Each item becomes a delete plus a re-upload in uploadChange, and the items run
        // concurrently.
        return io.reactivex.Observable.fromIterable(driveItems)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(this::uploadChange)
                .toList()
                .observeOn(Schedulers.io());
    }

    @NonNull
    private String getFileName(@NonNull Metadata metadata) {
        // base is only the fallback passed to getStringValue: empty when the path property exists,
        // else the title. A file without the property is therefore named by its title.
        String base;
        if (metadata.getCustomProperties().containsKey(propertyKeys.getPathKey())) {
            base = "";
        } else {
            base = metadata.getTitle();
        }
        return propertyKeys.getStringValue(metadata.getCustomProperties(),
                propertyKeys.getPathKey(), base);
    }

    private Single<List<Document>> uploadDocuments(List<Document> documents) {
        timber.log.Timber.d("CLOUD/ Upload with %s", documents.size());
        return io.reactivex.Observable.fromIterable(documents)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(this::uploadDocument)
                .toList()
                .observeOn(Schedulers.io());
    }

    private Single<Document> uploadDocument(Document document) {
        // path is uploaded with the flag false and imgPath with true. The flag is stored under the
        // original-sort key, and createDocumentFromMetadata reads it back to decide which field a
        // downloaded file fills.
        final Single<Boolean> imgUpload =
                uploadFile(
                        document.path,
                        buildMetadataChangeSet(
                                StorageUtils.getCachePath(document.path),
                                document,
                                false
                        )
                );

        final Single<Boolean> origUpload =
                uploadFile(
                        document.imgPath,
                        buildMetadataChangeSet(
                                StorageUtils.getCachePath(document.imgPath),
                                document,
                                true
                        )
                );
        // zip waits for both uploads, then DocumentBooleansUpdater applies markUploaded, so one
        // failed file leaves the document unsynced.
        return Single.zip(
                imgUpload,
                origUpload,
                new DocumentBooleansUpdater(document)
        );
    }

    private Single<Boolean> uploadFile(String file, MetadataChangeSet metadataChangeSet) {
        // Never signals an error: a failed contents request, a missing local file or a failed
        // createFile all make the Task fail, and false is emitted.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            final Task<DriveContents> createContentsTask = getResourceClient().createContents();
            createContentsTask
                    .continueWithTask(task -> {
                        // getResult throws if createContents failed, which fails the continued
                        // Task.
                        final DriveContents contents = (DriveContents) task.getResult();
                        // The FileInputStream opened here is closed by copyStream.
                        final InputStream inputStream = new FileInputStream(new File(file));
                        copyStream(inputStream, contents.getOutputStream());
                        // folder is the one found or created before the listing started.
                        return getResourceClient().createFile(folder, metadataChangeSet, contents);
                    })
                    .addOnSuccessListener((OnSuccessListener) task -> {
                        timber.log.Timber.d("CLOUD/ googles/ FILE UPLOADED %s", task);
                        emitter.onSuccess(true);
                    })
                    .addOnFailureListener((OnFailureListener) e -> {
                        timber.log.Timber.e(e, "CLOUD/ googles/ FILE ERROR");
                        emitter.onSuccess(false);
                    });
        });
    }

    @NonNull
    private MetadataChangeSet buildMetadataChangeSet(
            @NonNull String name,
            @NonNull Document document,
            boolean imgOrig) {
        // The title and the path property get the same name. Every key that hasAllKeys checks is
        // set here, so files written by this method pass filterMetadata on the next sync.
        return new MetadataChangeSet.Builder()
                .setTitle(name)
                .setCustomProperty(propertyKeys.getPathKey(), name)
                .setCustomProperty(propertyKeys.getUidKey(), document.uid)
                .setCustomProperty(propertyKeys.getParentKey(), document.parent)
                .setCustomProperty(propertyKeys.getNameKey(), document.name)
                .setCustomProperty(propertyKeys.getDateKey(), String.valueOf(document.date))
                .setCustomProperty(propertyKeys.getCropsKey(), encodeCropPoints(document))
                .setCustomProperty(propertyKeys.getSortKey(), String.valueOf(document.sortID))
                .setCustomProperty(propertyKeys.getOriginalSortKey(), String.valueOf(imgOrig))
                .build();
    }

    private float roundToThousandths(float value) {
        // US symbols keep the decimal point a dot, so Float.valueOf can parse the text under any
        // default locale. Example: 0.12367 formats as "0.124" and parses back to 0.124f.
        return Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }

    private String encodeCropPoints(Document item) {
        // Each point in the array returned by getCropPoints is replaced by its rounded copy before
        // serialization.
        PointF[] points = item.getCropPoints();
        for (int index = 0; index < points.length; index++) {
            points[index] = new PointF(
                    roundToThousandths(points[index].x),
                    roundToThousandths(points[index].y));
        }
        return jsonParser.toJson(points);
    }

    private Single<SyncItem> uploadChange(DriveSyncItem driveSyncItem) {
        // The old cloud file is deleted while only document.path is uploaded, with the flag false;
        // imgPath is not sent again. zip subscribes to both, so neither waits for the other.
        // DocumentChangeCombiner gets the item, the delete result and the upload result, and
        // leaves the document changed if either result is false.
        return Single.zip(
                Single.just(driveSyncItem),
                deleteResource(driveSyncItem.getDriveResource()),
                Single.just(driveSyncItem.getDocument())
                        .flatMap((Function<Document, SingleSource<Boolean>>) document -> {
                            final Single<Boolean> imgUpload =
                                    uploadFile(
                                            document.path,
                                            buildMetadataChangeSet(
                                                    StorageUtils.getCachePath(document.path),
                                                    document,
                                                    false
                                            )
                                    );
                            return imgUpload;
                        }),
                new DocumentChangeCombiner(driveSyncItem)
        );
    }

    /**
     * Like uploadFile, it never signals an error. It emits true on success or when the resource is
     * already gone, else false.
     */
    private Single<Boolean> deleteResource(DriveResource resource) {
        return Single.create(
                (SingleOnSubscribe<Boolean>) emitter -> {
                    getResourceClient().delete(resource)
                            .addOnSuccessListener((OnSuccessListener) aVoid -> {
                                timber.log.Timber.d("CLOUD/ googles/ deleted %s", resource);
                                emitter.onSuccess(true);
                            })
                            .addOnFailureListener((OnFailureListener) e -> {
                                timber.log.Timber.e(e, "CLOUD/ googles/ delete %s", resource);
                                // 1502: the resource is already gone
                                if (e instanceof ApiException && ((ApiException) e).getStatusCode() == 1502) {
                                    emitter.onSuccess(true);
                                } else {
                                    emitter.onSuccess(false);
                                }
                            });
                }
        );
    }

    void copyStream(InputStream src, OutputStream dest) throws IOException {
        // Reads until read returns 0 or -1. Both streams are closed in finally whether or not the
        // copy succeeded, so callers must not reuse them.
        final byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = src.read(buffer)) > 0) {
                dest.write(buffer, 0, len);
            }
        } catch (IOException e) {
            throw new IOException();
        } finally {
            closeQuietly(src);
            closeQuietly(dest);
        }
    }

    // -----------------------------------------------------------------------------------
    // Index sync
    //

    private void findFolder() {
        // Queries the root for children with the fixed folder title; any failure along the chain
        // goes to onError.
        getResourceClient().getRootFolder()
                .continueWithTask(this::queryFolderFiles)
                .addOnSuccessListener((OnSuccessListener) metadataBuffer -> onFolderChecked((MetadataBuffer) metadataBuffer))
                .addOnFailureListener((OnFailureListener) this::onError);
    }

    private Task<MetadataBuffer> queryFolderFiles(Task<DriveFolder> task) {
        // getResult throws if the root lookup failed, which fails the continued Task.
        DriveFolder folder = (DriveFolder) task.getResult();
        Query standardQuery = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, "TapScanner"))
                .build();
        return getResourceClient().queryChildren(folder, standardQuery);
    }

    private void onFolderChecked(MetadataBuffer metadataBuffer) {
        timber.log.Timber.d("CLOUD/ googles/ CHECK FOLDER %s", ((AbstractDataBuffer) metadataBuffer).getCount());
        // With no match, the folder is created and onFolderCreated runs this lookup again. With
        // several matches, the first one is used.
        if (((AbstractDataBuffer) metadataBuffer).getCount() == 0) {
            createDriveFolder();
        } else {
            folder = metadataBuffer.get(0).getDriveId().asDriveFolder();
            queryFolderContents();
        }
        // Released only after the drive id has been read, since nothing later uses this buffer.
        metadataBuffer.release();
    }

    private void queryFolderContents() {
        // Marks the sync as started before listing; in CloudSyncManager this publishes status 1.
        listener.onStart();
        getResourceClient().listChildren(folder)
                .addOnSuccessListener((OnSuccessListener) buffer -> loadCloudFiles((MetadataBuffer) buffer))
                .addOnFailureListener((OnFailureListener) this::onError);
    }

    private void loadCloudFiles(MetadataBuffer buffer) {
        // Files with every property are zipped with the merged local documents, compared into five
        // lists, passed to performSync and then to zipUpdates. The buffer is released only when
        // the chain ends, on success or error, because the Metadata taken from it is used up to
        // performSync.
        syncDisposable = Single.just(buffer)
                .subscribeOn(Schedulers.computation())
                .map(this::filterMetadata)
                .zipWith(
                        documentStore.loadAndMergeDocuments(),
                        this::compareFiles
                )
                .flatMap((Function<DriveSyncResult, Single<Pair<List<Document>, List<Document>>>>) this::performSync)
                .flatMapCompletable((Function<Pair<List<Document>, List<Document>>, io.reactivex.Completable>) this::zipUpdates)
                .doFinally((io.reactivex.functions.Action) buffer::release)
                .subscribe(this::completeSync, this::onError);
    }

    private List<Metadata> filterMetadata(MetadataBuffer metadataBuffer) {
        // Files lacking any property key are dropped, so they are never downloaded, changed or
        // deleted; total is counted only for the log.
        final List<Metadata> clear = new ArrayList<>();
        int total = 0;
        final Iterator iterator = ((AbstractDataBuffer) metadataBuffer).iterator();
        while (iterator.hasNext()) {
            final Metadata item = (Metadata) iterator.next();
            total++;
            if (hasAllKeys(item.getCustomProperties())) {
                clear.add(item);
            }
        }
        timber.log.Timber.d("CLOUD/ googles/ total: %s cleared %s", total, clear.size());
        return clear;
    }

    private void createDriveFolder() {
        // Same root lookup as findFolder, then a folder with the Drive folder MIME type is created
        // there.
        getResourceClient().getRootFolder()
                .continueWithTask(this::createFolder)
                .addOnSuccessListener((OnSuccessListener) driveFolder -> onFolderCreated((DriveFolder) driveFolder))
                .addOnFailureListener((OnFailureListener) this::onError);
    }

    private Task<DriveFolder> createFolder(Task<DriveFolder> task) {
        DriveFolder parent = (DriveFolder) task.getResult();
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle("TapScanner")
                .setMimeType("application/vnd.google-apps.folder")
                .build();
        return getResourceClient().createFolder(parent, changeSet);
    }

    private void onFolderCreated(DriveFolder driveFolder) {
        timber.log.Timber.i("CLOUD/ googles/ FOLDER CREATED %s", driveFolder);
        // folder is set at once. findFolder then queries again and, once the new folder is
        // returned, sets folder from the result and lists it.
        folder = driveFolder;
        findFolder();
    }

    // -----------------------------------------------------------------------------------
    // Prepare documents
    //

    private DriveResourceClient getResourceClient() {
        // Null until onSignedIn runs.
        return resourceClient;
    }

    private Document createDocumentFromMetadata(String absolutePath, Metadata metadata) {
        // uid first holds the path, so the marker case returns a Document whose uid is the marker.
        final Document result = new Document("");
        result.uid = absolutePath;
        if (absolutePath.equals("path error")) {
            return result;
        }
        final Map<CustomPropertyKey, String> properties = metadata.getCustomProperties();
        // A missing uid yields the marker value, the same as a path error.
        result.uid = propertyKeys.getStringValue(properties,
                propertyKeys.getUidKey(), "path error");
        result.date = propertyKeys.getLongValue(properties,
                propertyKeys.getDateKey(), System.currentTimeMillis());
        result.parent = propertyKeys.getStringValue(properties,
                propertyKeys.getParentKey(), "");
        result.name = propertyKeys.getStringValue(properties,
                propertyKeys.getNameKey(), "");
        result.cropPoints = propertyKeys.getStringValue(properties,
                propertyKeys.getCropsKey(), "");
        result.sortID = propertyKeys.getIntValue(properties,
                propertyKeys.getSortKey(), 0);
        // A missing flag defaults to true. Example: the file uploaded from imgPath carries "true",
        // so its local copy goes to imgPath and path stays empty; the file uploaded from path
        // fills path.
        if (propertyKeys.getBooleanValue(properties,
                propertyKeys.getOriginalSortKey(), true)) {
            result.imgPath = absolutePath;
            result.path = "";
        } else {
            result.imgPath = "";
            result.path = absolutePath;
        }
        // Files found in the cloud count as synced to Google.
        result.setSyncedGoogle(true);
        timber.log.Timber.d("CLOUD/ googles/ created db file %s", result);
        return result;
    }

    private boolean hasAllKeys(Map<CustomPropertyKey, String> metadata) {
        // Null-safe, and requires all eight keys that buildMetadataChangeSet writes.
        return metadata != null &&
                metadata.containsKey(propertyKeys.getPathKey()) &&
                metadata.containsKey(propertyKeys.getUidKey()) &&
                metadata.containsKey(propertyKeys.getParentKey()) &&
                metadata.containsKey(propertyKeys.getNameKey()) &&
                metadata.containsKey(propertyKeys.getDateKey()) &&
                metadata.containsKey(propertyKeys.getCropsKey()) &&
                metadata.containsKey(propertyKeys.getSortKey()) &&
                metadata.containsKey(propertyKeys.getOriginalSortKey());
    }

    /**
     * First loop, cloud side: a file whose uid matches no local document is downloaded. A file
     * matching an unsynced local document marks that document synced and queues it for saving.
     * Both files of a document share a uid, so the second file finds it already synced and the
     * document is queued once.
     */
    private DriveSyncResult compareFiles(List<Metadata> cloudList, List<Document> nativeList) {
        timber.log.Timber.d("CLOUD/ googles/ cloud: %s local %s", cloudList.size(), nativeList.size());
        final List<Document> upload = new ArrayList<>();
        final List update = new ArrayList<>();
        final List<Metadata> download = new ArrayList<>();
        final List<DriveSyncItem> change = new ArrayList<>();
        final List<Pair<DriveResource, Document>> drop = new ArrayList<>();
        for (final Metadata metadata : cloudList) {
            final SyncStatus existing = findByUid(nativeList, getDocumentUid(metadata));
            if (existing == null) {
                download.add(metadata);
            } else if (!existing.isSyncedGoogle()) {
                existing.setSyncedGoogle(true);
                update.add(existing);
            }
        }
        // Second loop, local side: documents that are synced with neither flag set are skipped,
        // including those just marked by the first loop.
        for (Document localDoc : nativeList) {
            if (localDoc.isSyncedGoogle() && !localDoc.isDeleteFromCloud() && !localDoc.isChanged()) {
                continue;
            } else {
                final List<Metadata> correspondingFiles = filterByUid(cloudList, localDoc);

                if (correspondingFiles.isEmpty()) {
                    // There is nothing in the cloud to delete, so the flag is simply cleared and
                    // saved.
                    if (localDoc.isDeleteFromCloud()) {
                        localDoc.setDeleteFromCloud(false);
                        update.add(localDoc);
                        continue;
                    }
                    // Uploaded only when both local files exist; otherwise the document is left
                    // unchanged.
                    if (fileExists(localDoc.path) && fileExists(localDoc.imgPath)) {
                        upload.add(localDoc);
                    }
                    continue;
                }
                if (localDoc.isDeleteFromCloud()) {
                    // Every cloud file with the uid is dropped. Example: a document with two files
                    // gives two pairs for the same document, and each result is applied through
                    // markDeleted.
                    for (final Metadata metadata : correspondingFiles) {
                        drop.add(new Pair<>(metadata.getDriveId().asDriveResource(), localDoc));
                    }
                } else if (localDoc.isChanged()) {
                    // null means every cloud file's path matches a local path, so nothing is
                    // replaced and only the changed flag is cleared.
                    final Metadata changedItem = findChangedMetadata(localDoc, correspondingFiles);
                    if (changedItem == null) {
                        localDoc.setChanged(false);
                        update.add(localDoc);
                        continue;
                    }
                    change.add(new DriveSyncItem(changedItem.getDriveId().asDriveResource(), localDoc));
                } else {
                    // Reached with cloud files present and neither flag set; only the delete flag
                    // is cleared and the document saved.
                    localDoc.setDeleteFromCloud(false);
                    update.add(localDoc);
                }
            }
        }
        timber.log.Timber.d("CLOUD/ googles/ compare: update %s upload %s,change %s download %s deleted %s",
                update.size(), upload.size(), change.size(), download.size(), drop.size());
        return new DriveSyncResult(upload, update, change, download, drop);
    }

    private Metadata findChangedMetadata(Document localDoc, List<Metadata> correspondingFiles) {
        // Returns the last cloud file whose computed path equals neither local path. Example:
        // local path X and imgPath Y with cloud files at Z and Y returns Z, which uploadChange
        // deletes before uploading path.
        Metadata originalChanged = null;
        for (final Metadata metadata : correspondingFiles) {
            String metadataPath = getMetadataPath(metadata);
            if (!metadataPath.equals(localDoc.path) && !metadataPath.equals(localDoc.imgPath)) {
                originalChanged = metadata;
            }
        }
        return originalChanged;
    }

    @NonNull
    private String getMetadataPath(Metadata metadata) {
        // Mirrors the location downloadDocument uses, the cache dir joined with getFileName, so
        // the result can be compared with local path strings.
        return StorageUtils.getCacheDir().getPath() + "/" + getFileName(metadata);
    }

    @NonNull
    private String getDocumentUid(Metadata metadata) {
        // Files that pass filterMetadata carry the uid key, so the fallback matters only for other
        // input.
        return propertyKeys.getStringValue(metadata.getCustomProperties(),
                propertyKeys.getUidKey(), "not_found");
    }

    private List<Metadata> filterByUid(List<Metadata> metadata, Document document) {
        // Linear scan, called once for each local document in compareFiles that needs work.
        final List<Metadata> result = new ArrayList<>();
        for (final Metadata item : metadata) {
            if (getDocumentUid(item).equals(document.uid)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Called by DocumentBooleansUpdater once both uploads of the document have reported: the
     * document counts as synced to Google only when both files were uploaded.
     */
    static void markUploaded(Document document, Boolean imgUploaded, Boolean origUploaded) {
        document.setSyncedGoogle(imgUploaded && origUploaded);
    }

    /**
     * Called by SyncedFlagUpdater with the result of a cloud deletion: a successful delete clears
     * the pending deletion, a failed one keeps it for the next sync.
     */
    static void markDeleted(Document document, Boolean deleted) {
        document.setDeleteFromCloud(!deleted);
    }
}
