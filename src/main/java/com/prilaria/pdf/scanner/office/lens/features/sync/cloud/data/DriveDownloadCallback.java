/*
 * Handles the result of opening a Drive file for download and reports it through one RxJava
 * SingleEmitter as a success value. On contents it copies the input stream into targetFile via
 * driveSync.copyStream and emits the file path; on error it logs the metadata, deletes targetFile
 * and emits the "path error" sentinel.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.support.annotation.NonNull;

import io.reactivex.SingleEmitter;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.events.OpenFileCallback;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;

class DriveDownloadCallback extends OpenFileCallback {

    final DriveSync driveSync;
    final File targetFile;
    final SingleEmitter emitter;
    final Metadata metadata;

    DriveDownloadCallback(DriveSync driveSync, File targetFile, SingleEmitter emitter, Metadata metadata) {
        this.driveSync = driveSync;
        this.targetFile = targetFile;
        this.emitter = emitter;
        this.metadata = metadata;
    }

    @Override
    public void onProgress(long bytesDownloaded, long bytesExpected) {

    }

    @Override
    public void onError(@NonNull Exception exception) {
        Timber.e(exception, "CLOUD/ googles/ download %s", metadata);
        targetFile.delete();
        // Failure is emitted as a success value, so the Single never errors from this callback and
        // callers must check for the sentinel string.
        emitter.onSuccess("path error");
    }

    @Override
    public void onContents(@NonNull DriveContents driveContents) {
        try {
            driveSync.copyStream(driveContents.getInputStream(), new FileOutputStream(targetFile));
            emitter.onSuccess(targetFile.getPath());
        } catch (Exception e) {
            // Reuses the failure path, which deletes targetFile and reports "path error".
            onError(e);
        }
    }
}
