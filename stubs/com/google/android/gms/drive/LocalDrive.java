/*
 * A Drive client kept in a local folder. Every call runs at once and one at a time across all
 * instances, and hands back a task that is already finished, whereas Play services runs calls in
 * the background against the account's Drive.
 */
package com.google.android.gms.drive;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Google Drive Android API (Play services: not served, and switched off at
 * Google): the account's Drive kept in a folder on this machine, named by the setting
 * drive.folder (a system property). Folders and files have titles, MIME types, custom properties
 * and contents; the folder's index.json holds the metadata and a file's id names its contents.
 * Calls finish at once; without the setting every call fails, as the switched-off API does.
 */
final class LocalDrive implements DriveClient, DriveResourceClient {

    private static final String FOLDER_TYPE = "application/vnd.google-apps.folder";
    /** DriveStatusCodes.DRIVE_RESOURCE_NOT_AVAILABLE. */
    private static final int NOT_AVAILABLE = 1502;
    /** CommonStatusCodes.API_NOT_CONNECTED. */
    private static final int API_NOT_CONNECTED = 17;

    private static class Item {
        String title;
        String mimeType;
        String parent;
        List<Property> properties = new ArrayList<>();
    }

    private static class Property {
        String key;
        int visibility;
        String value;
    }

    private final File root;
    private final Gson gson = new Gson();

    LocalDrive(String folder) {
        root = folder == null ? null : new File(folder);
    }

    @Override
    public Task<DriveFolder> getRootFolder() {
        return call(() -> new Id("root"));
    }

    @Override
    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        return call(() -> children(((Id) folder).id, query));
    }

    @Override
    public Task<MetadataBuffer> listChildren(DriveFolder folder) {
        return call(() -> children(((Id) folder).id, null));
    }

    @Override
    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        return call(() -> create(((Id) parent).id, changeSet, FOLDER_TYPE, null));
    }

    @Override
    public Task<DriveContents> createContents() {
        return call(() -> new Contents(null));
    }

    @Override
    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents) {
        return call(() -> create(((Id) folder).id, changeSet, changeSet.getMimeType(), ((Contents) contents).written.toByteArray()));
    }

    /**
     * Reports through onContents or onError at once and never calls onProgress, whereas Play
     * services reports progress while it downloads.
     */
    @Override
    public void openFile(DriveFile file, int mode, OpenFileCallback callback) {
        Done<DriveContents> opened = call(() -> {
            Item item = load().get(((Id) file).id);
            if (item == null || FOLDER_TYPE.equals(item.mimeType)) {
                throw new ApiException(NOT_AVAILABLE);
            }
            return new Contents(new FileInputStream(new File(root, ((Id) file).id)));
        });
        if (opened.failure == null) {
            callback.onContents(opened.result);
        } else {
            callback.onError(opened.failure);
        }
    }

    @Override
    public Task<Void> delete(DriveResource resource) {
        return call(() -> {
            Map<String, Item> items = load();
            if (!items.containsKey(((Id) resource).id)) {
                throw new ApiException(NOT_AVAILABLE);
            }
            delete(items, ((Id) resource).id);
            save(items);
            return null;
        });
    }

    private MetadataBuffer children(String parent, Query query) throws IOException {
        List<Metadata> found = new ArrayList<>();
        for (Map.Entry<String, Item> entry : load().entrySet()) {
            Item item = entry.getValue();
            if (parent.equals(item.parent) && (query == null || query.matches(item.title))) {
                found.add(new Meta(entry.getKey(), item));
            }
        }
        return new Buffer(found);
    }

    private Id create(String parent, MetadataChangeSet changeSet, String mimeType, byte[] contents) throws Exception {
        Map<String, Item> items = load();
        if (!parent.equals("root") && (!items.containsKey(parent) || !FOLDER_TYPE.equals(items.get(parent).mimeType))) {
            throw new ApiException(NOT_AVAILABLE);
        }
        Item item = new Item();
        item.title = changeSet.getTitle();
        item.mimeType = mimeType;
        item.parent = parent;
        for (Map.Entry<CustomPropertyKey, String> entry : changeSet.getCustomPropertyChangeMap().entrySet()) {
            Property property = new Property();
            property.key = entry.getKey().getKey();
            property.visibility = entry.getKey().getVisibility();
            property.value = entry.getValue();
            item.properties.add(property);
        }
        String id = "drive-" + UUID.randomUUID();
        if (contents != null) {
            try (OutputStream out = new FileOutputStream(new File(root, id))) {
                out.write(contents);
            }
        }
        items.put(id, item);
        save(items);
        return new Id(id);
    }

    /** Deletes the item and, for a folder, all that lies in it. */
    private void delete(Map<String, Item> items, String id) {
        for (String child : new ArrayList<>(items.keySet())) {
            if (id.equals(items.get(child).parent)) {
                delete(items, child);
            }
        }
        items.remove(id);
        new File(root, id).delete();
    }

    private Map<String, Item> load() throws IOException {
        File index = new File(root, "index.json");
        if (!index.exists()) {
            return new LinkedHashMap<>();
        }
        try (Reader in = new InputStreamReader(new FileInputStream(index), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, new TypeToken<LinkedHashMap<String, Item>>() { }.getType());
        }
    }

    private void save(Map<String, Item> items) throws IOException {
        root.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(root, "index.json")), StandardCharsets.UTF_8)) {
            gson.toJson(items, out);
        }
    }

    /** Runs a call on the folder, one at a time for every client of it; the task holds the outcome. */
    private <T> Done<T> call(Callable<T> work) {
        if (root == null) {
            return new Done<>(null, new ApiException(API_NOT_CONNECTED));
        }
        synchronized (LocalDrive.class) {
            try {
                return new Done<>(work.call(), null);
            } catch (Exception e) {
                return new Done<>(null, e);
            }
        }
    }

    /** The id of a file or folder; it stands for the file or folder itself. */
    private static final class Id implements DriveId, DriveFile, DriveFolder, DriveResource {
        final String id;

        Id(String id) {
            this.id = id;
        }

        @Override
        public DriveFile asDriveFile() {
            return this;
        }

        @Override
        public DriveFolder asDriveFolder() {
            return this;
        }

        @Override
        public DriveResource asDriveResource() {
            return this;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    private static final class Meta implements Metadata {
        private final String id;
        private final Item item;

        Meta(String id, Item item) {
            this.id = id;
            this.item = item;
        }

        @Override
        public Map<CustomPropertyKey, String> getCustomProperties() {
            Map<CustomPropertyKey, String> properties = new HashMap<>();
            for (Property property : item.properties) {
                properties.put(new CustomPropertyKey(property.key, property.visibility), property.value);
            }
            return properties;
        }

        @Override
        public DriveId getDriveId() {
            return new Id(id);
        }

        @Override
        public String getTitle() {
            return item.title;
        }
    }

    private static final class Buffer extends MetadataBuffer {
        private final List<Metadata> items;

        Buffer(List<Metadata> items) {
            this.items = items;
        }

        @Override
        public Metadata get(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Iterator<Metadata> iterator() {
            return items.iterator();
        }

        /**
         * Does nothing here, whereas a Play services buffer frees its data on release.
         */
        @Override
        public void release() {
        }
    }

    /** Contents to write into a new file, or to read from an opened one. */
    private static final class Contents implements DriveContents {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        private final InputStream read;

        Contents(InputStream read) {
            this.read = read;
        }

        @Override
        public OutputStream getOutputStream() {
            return written;
        }

        @Override
        public InputStream getInputStream() {
            return read;
        }
    }

    /** A finished call: its result, or the exception it failed with. */
    private static final class Done<T> implements Task<T> {
        final T result;
        final Exception failure;

        Done(T result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public T getResult() {
            // A failed task throws IllegalStateException around the failure here, whereas Play
            // services throws RuntimeExecutionException.
            if (failure != null) {
                throw new IllegalStateException(failure);
            }
            return result;
        }

        @Override
        public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
            try {
                // The continuation runs at once on the calling thread, not on the main thread as
                // in Play services. An IllegalStateException from getResult is unwrapped, so the
                // new task fails with the original exception.
                return continuation.then(this);
            } catch (IllegalStateException e) {
                return new Done<>(null, e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            } catch (Exception e) {
                return new Done<>(null, e);
            }
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
            if (failure == null) {
                // Runs the listener at once on the calling thread, whereas Play services posts it
                // to the main thread.
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            if (failure != null) {
                listener.onFailure(failure);
            }
            return this;
        }
    }
}
