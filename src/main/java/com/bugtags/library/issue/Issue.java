/*
 * Holds one captured issue report (type, description, uuid, environment, log, optional image) and
 * persists it as JSON in its store file. The assembled JSON is cached until a status change or an
 * image change marks it stale. As a job listener it drives its own upload: for types 1 and 3,
 * nextJob picks an image upload while the image still needs one and a delete job otherwise. The
 * job callbacks update the upload status, save the file, or remove the files once deletion
 * finishes. loadFile and readFrom rebuild an issue from the same JSON, so the keys in writeTo and
 * readFrom must stay in step.
 */
package com.bugtags.library.issue;

import android.support.v7.a.b;
import android.text.TextUtils;

import com.bugtags.library.issue.job.DeleteJob;
import com.bugtags.library.issue.job.ImageUploadJob;
import com.bugtags.library.issue.job.Job;
import com.bugtags.library.issue.job.JobListener;
import com.bugtags.library.util.JsonObject;
import com.bugtags.library.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

public final class Issue implements JobListener,JsonSerializable {
    /**
     * Upload state as set in this class: 1 when an upload or delete job starts, 2 after any job
     * failure, 3 once a delete job is done; nextJob stops returning work at 2 or 3.
     */
    private int uploadStatus;
    private int type;
    private String description = "";
    private String uuid;
    private String storeFile = "";
    /**
     * JSON last produced by assemble, reused until it is null or shouldReassemble reports it
     * stale.
     */
    private String cachedJson;
    /**
     * Set when uploadStatus changes, forcing assemble to rebuild cachedJson.
     */
    private boolean cacheDirty;
    private IssueLog log;
    private Environment2 env;
    private IssueImage image;

    public final Issue setType(int type) {
        this.type = type;
        return this;
    }

    public final Issue setEnv(Environment2 environment) {
        this.env = environment;
        return this;
    }

    public final Issue setLog(IssueLog log) {
        this.log = log;
        return this;
    }

    /**
     * Records the path first so save and deleteFiles target it, then readFrom replaces it with the
     * path stored in the JSON. A read IOException is only printed, leaving data empty; a parsed
     * object with no entries raises RuntimeException instead of returning a half-filled issue.
     */
    public final Issue loadFile(File file) {
        this.storeFile = file.getAbsolutePath();
        Logger.log(this, "deserialize:" + this.storeFile);
        String data = "";
        try {
            data = b.a(this.storeFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonObject objectResult = JsonObject.parse(data);
        if (objectResult.size() == 0) {
            throw new RuntimeException("deserialize error");
        } else {
            this.readFrom(objectResult);
            return this;
        }
    }

    public final Issue setDescription(String description) {
        this.description = description;
        return this;
    }

    public final IssueLog getLog() {
        return this.log;
    }

    @Override
    public final void onJobStarted(Job job) {
        if (job instanceof ImageUploadJob || job instanceof DeleteJob) {
            this.updateUploadStatus(1);
            this.save();
        }

    }

    public final void setImage(IssueImage image) {
        this.image = image;
    }

    @Override
    public final void writeTo(JsonStreamWriter writer) throws IOException {
        writer.beginObject();
        writer.writeName("env").accept(this.env);
        writer.writeName("uuid").value(this.uuid);
        writer.writeName("type").value(this.type);
        writer.writeName("des").value(this.description);
        if(this.log !=null) {
            writer.writeName("log").accept(this.log);
        }
        if(this.image != null) {
            writer.writeName("image").accept(this.image);
        }
        writer.writeName("x-client-issue-store-file").value(this.storeFile);
        writer.writeName("x-client-issue-upload-status").value(this.uploadStatus);
        writer.endObject();
    }

    /**
     * Null input leaves every field untouched. env and log are always recreated even when their
     * keys are missing; an image is built only when its JSON object has at least one entry.
     */
    public final void readFrom(JsonObject json) {
        if (json != null) {
            this.description = json.optString("des");
            this.uuid = json.optString("uuid");
            this.type = json.optInt("type");
            this.env = new Environment2();
            this.env.readFrom(json.optJsonObject("env"));
            this.log = new IssueLog();
            this.log.readFrom(json.optJsonObject("log"));
            if (json.optJsonObject("image").size() > 0) {
                this.image = new IssueImage();
                this.image.readFrom(json.optJsonObject("image"));
            } else {
                this.image = null;
            }

            this.storeFile = json.optString("x-client-issue-store-file");
            this.uploadStatus = json.optInt("x-client-issue-upload-status");
        }

    }

    public final void setCacheDirty(boolean isDirt) {
        this.cacheDirty = isDirt;
    }

    public final IssueImage getImage() {
        return this.image;
    }

    public final Issue setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    /**
     * Marks the cache dirty only on a real change, so setting the same status twice does not force
     * reassembly.
     */
    public final void updateUploadStatus(int status) {
        if(status != this.uploadStatus) {
            this.setCacheDirty(true);
        }
        this.uploadStatus = status;
    }

    @Override
    public final void onJobDone(Job job) {
        Logger.log(this, "In jobDone, job " + job);
        if (job instanceof ImageUploadJob) {
            ImageUploadJob jb = (ImageUploadJob) job;
            IssueImage mImage = jb.getImage();
            mImage.setUploadResult(jb.getUploadResult());
            mImage.setNeedsUpload(false);
            this.save();
        } else if (job instanceof DeleteJob) {
            this.updateUploadStatus(3);
            this.deleteFiles();
        }

    }

    public final int getUploadStatus() {
        return this.uploadStatus;
    }

    @Override
    public final void onJobFailed(Job job) {
        // Any failure sets status 2, after which nextJob returns null.
        this.updateUploadStatus(2);
        if (job instanceof ImageUploadJob){
            int errorCode = ((ImageUploadJob) job).getErrorCode();
            // For this error code the image is dropped, so the saved JSON omits the image key.
            if(100201 == errorCode){
                Logger.log(this, "remove image file because it not exist");
                this.setImage(null);
            }
        }
        this.save();
    }

    public final void setStoreFile(String file) {
        storeFile = file;
    }

    public final void save() {
        String json = this.assemble();
        // An empty result means serialization failed; the existing file is kept rather than
        // overwritten.
        if (TextUtils.isEmpty(json)) {
            Logger.log(this, "assemble failed, keep stored issue file: " + this.storeFile);
            return;
        }
        com.bugtags.library.issue.storage.FileStorage.write(json, this.storeFile);
    }

    /**
     * Removes the image file first, then the issue file; a null storeFile stops only the second
     * step.
     */
    public final void deleteFiles() {
        if (this.image != null) {
            String path = this.image.getPath();
            if (!TextUtils.isEmpty(path)) {
                Logger.log(this, " Deleting issue image file: file path: " + path);
                (new File(path)).delete();
            }
        }

        if (this.storeFile == null) {
            Logger.log(this, " Error deleting issue file: file path == null");
            return;
        }
        Logger.log(this, " Deleting issue file: file path: " + this.storeFile);
        (new File(this.storeFile)).delete();
    }

    public final String assemble(){
        Logger.log(this, "Try assemble, status: " + uploadStatus);
        Logger.log(this, "Try assemble, exist cache: " + cachedJson);
        // Rebuilds only when nothing is cached or shouldReassemble is true; otherwise the cached
        // string is returned as is.
        if (this.cachedJson == null || this.shouldReassemble()) {
            StringWriter stringWriter = new StringWriter();
            JsonStreamWriter jsonWriter = new JsonStreamWriter(stringWriter);
            try{
                jsonWriter.accept(this);
                jsonWriter.close();
                this.cachedJson = stringWriter.toString();
            }catch (Exception e){
                e.printStackTrace();
                // On any exception the cache becomes an empty string, which save treats as a
                // failure.
                this.cachedJson = "";
            }
        }
        return this.cachedJson;
    }


    @Override
    public final Job nextJob() {
        Logger.log(this, "In nextJob status: " + this.uploadStatus + " mType :" + this.type);
        if (this.type == 1 || this.type == 3) {
            if (this.uploadStatus != 3 && this.uploadStatus != 2) {
                return this.image != null && this.image.needsUpload() ? new ImageUploadJob(this, this.image) : new DeleteJob(this);
            }
            return null;
        } else {
            if (this.uploadStatus != 3 && this.uploadStatus != 2) {
                return new DeleteJob(this);
            }
            return null;
        }
    }

    public final boolean shouldReassemble() {
        // An image reporting a change forces a rebuild; otherwise cacheDirty decides.
        return this.image != null && this.image.isChanged()?true:cacheDirty;
    }

}
