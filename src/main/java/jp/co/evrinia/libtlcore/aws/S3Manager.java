/*
 * Uploads a local file to S3 on a background thread and reports the outcome to native code through
 * nativeCallbackPutObject. An empty string means success; any other string is the error message.
 * The client is built from the credentials provider that AWSCoreManager.configure sets. The
 * request, metadata and canned ACL are prepared on the calling thread before the task starts.
 */
package jp.co.evrinia.libtlcore.aws;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

public class S3Manager {
    public static native void nativeCallbackPutObject(String error);

    private S3Manager() {
    }

    public static void putObject(String bucketName, String key, String contentType, String cacheControl, String acl, String filePath) {
        Log.d("TLCORE_AWS", String.format("S3Manager#putObject(%s, %s, %s, %s, %s, %s)", bucketName, key, contentType, cacheControl, acl, filePath));
        final AmazonS3Client client = S3Manager.createClient();
        // A missing provider means configure has not succeeded. Here the callback fires
        // synchronously on the caller's thread, unlike the asynchronous path below.
        if (client == null) {
            S3Manager.nativeCallbackPutObject("Failed to find AWS S3 Client.");
            return;
        }
        final PutObjectRequest request = new PutObjectRequest(bucketName, key, new File(filePath));

        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType(contentType);
        objectMetadata.setCacheControl(cacheControl);
        request.setMetadata(objectMetadata);

        // An ACL string that toCannedAcl does not recognize yields null here.
        request.setCannedAcl(toCannedAcl(acl));

        // SERIAL_EXECUTOR runs queued tasks one at a time in submission order, so uploads from
        // this method never overlap. The native callback then runs on that background thread.
        new AsyncTask<Void, Void, Void>() {
            protected Void uploadObject(Void... param) {
                try {
                    // putObject blocks until the upload finishes or throws, so the empty-string
                    // callback fires only after S3 has accepted the object; any exception's
                    // message goes to the callback instead.
                    client.putObject(request);
                    S3Manager.nativeCallbackPutObject("");
                } catch (Exception e) {
                    S3Manager.nativeCallbackPutObject(e.getMessage());
                }
                return null;
            }

            protected Void doInBackground(Void... params) {
                return this.uploadObject(params);
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Matches the S3 canned ACL names exactly and case-sensitively: "public-read" gives
     * PublicRead, but "Public-Read" or any unknown name gives null. A null aclstr throws
     * NullPointerException at the first equals.
     */
    private static CannedAccessControlList toCannedAcl(String aclstr) {
        return aclstr.equals("private" ) ? CannedAccessControlList.Private :
                aclstr.equals("public-read" ) ? CannedAccessControlList.PublicRead :
                        aclstr.equals("public-read-write" ) ? CannedAccessControlList.PublicReadWrite :
                                aclstr.equals("authenticated-read" ) ? CannedAccessControlList.AuthenticatedRead :
                                        aclstr.equals("bucket-owner-read" ) ? CannedAccessControlList.BucketOwnerRead :
                                                aclstr.equals("bucket-owner-full-control" ) ? CannedAccessControlList.BucketOwnerFullControl : null;
    }

    private static AmazonS3Client createClient() {
        if (AWSCoreManager.credentialsProvider == null) {
            return null;
        }
        return new AmazonS3Client(AWSCoreManager.credentialsProvider);
    }

}
