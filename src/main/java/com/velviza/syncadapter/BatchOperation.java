/*
 * Queues ContentProviderOperations and applies them to the contacts provider as one batch,
 * returning the URI each operation produced. Callers add operations and may check size before
 * calling execute, which empties the queue so the same object can be reused.
 */
package com.velviza.syncadapter;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for storing data in the platform content providers.
 */
public class BatchOperation {
    /**
     * Kept in the order they were added, because applyBatch applies them in that order and later
     * operations can refer back to earlier results by index.
     */
    private final ArrayList<ContentProviderOperation> mOperations;
    private final ContentResolver mResolver;

    public BatchOperation(ContentResolver resolver) {
        mResolver = resolver;
        mOperations = new ArrayList<ContentProviderOperation>();
    }

    public int size() {
        return mOperations.size();
    }

    public void add(ContentProviderOperation cpo) {
        mOperations.add(cpo);
    }

    public List<Uri> execute() {
    /* return the list of uri */
        List<Uri> result = new ArrayList<Uri>();

        // An empty queue returns an empty list without contacting the provider.
        if (mOperations.size() == 0) {
            return result;
        }
        // Apply the mOperations to the content provider
        try {
            // If the batch fails, the error is logged, an empty list is returned and the queue is
            // still cleared.
            ContentProviderResult[] results = mResolver.applyBatch(ContactsContract.AUTHORITY, mOperations);
            if (results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    // Update and delete results have no URI, so such entries are null.
                    result.add(results[i].uri);
                }
            }
        } catch (final OperationApplicationException e1) {
            Log.d("BatchOperation", ":storing contact data failed:" + e1.getMessage());
        } catch (final RemoteException e2) {
            Log.d("BatchOperation", ":storing contact data failed:" + e2.getMessage());
        }
        mOperations.clear();

        return result;
    }
}
