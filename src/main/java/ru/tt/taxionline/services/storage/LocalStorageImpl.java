/*
 * Stores each key and version as a Java-serialized object in a private app file named
 * userId_key_version, so every user id gets its own files. An in-memory map from key to version
 * numbers is loaded at construction from the file for key "versionsMap", and it is written back
 * after each versioned save. Writes run on an AsyncTask and return at once, while reads run on the
 * calling thread. A shared lock serializes file writes, reads, deletions and index updates made by
 * setValue and delete.
 */
package ru.tt.taxionline.services.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalStorageImpl implements LocalStorage {

    private String userId = "default";
    /**
     * Held while touching files and while setValue or delete change the version lists.
     */
    private final Object lock = new Object();
    /**
     * ConcurrentHashMap covers the map itself, but the lists inside are plain ArrayLists and are
     * changed only while lock is held.
     */
    private Map<String, List<Long>> versionsMap = new ConcurrentHashMap<String, List<Long>>();
    /**
     * Version used by the two-argument setValue and getValue, and for the index file.
     */
    private static final long DefaultVersionNum = 0;

    public LocalStorageImpl(Context context, String userId) {
        // context must be set before the getValue below, which opens files through it; userId
        // likewise fixes the name, so user "42" reads "42_versionsMap_0".
        this.context = context;
        this.userId = userId;
        Object loadedVersionMap = this.getValue("versionsMap");
        if (loadedVersionMap != null) {
            // With no stored index, getValue returns null and the empty map created above stays in
            // use.
            versionsMap = (Map<String, List<Long>>) loadedVersionMap;
        }
    }

    public LocalStorageImpl(Context context) {
        this(context, "default");
    }


    public String getUserId() {
        return userId;
    }

    private final Context context;

    @Override
    public void setValue(String key, Object obj) {
        setValue(key, obj, DefaultVersionNum);
    }

    @Override
    public void setValue(final String name, final Object object, final long versionNum) {
        setValue(name, object, versionNum, true);
    }

    /**
     * When saveInfoAboutThisVersion is false, the file is written without touching the index; only
     * the index save itself passes false. For example, setValue("orders", list, 3) writes
     * "u_orders_3", appends 3 to the list for orders if it is new, then queues a write of
     * "u_versionsMap_0".
     */
    protected void setValue(final String name, final Object object, final long versionNum, final boolean saveInfoAboutThisVersion) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                synchronized (lock) {
                    ObjectOutputStream out = null;
                    String fileName = getFileName(name, versionNum);
                    try {
                        FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                        out = new ObjectOutputStream(stream);
                        out.writeObject(object);
                        stream.getFD().sync();
                    } catch (IOException e) {
                        Log.e("LocalStorageImpl", "can't store value", e);
                        e.printStackTrace();
                        // On a write failure the task stops here, so the version is not added to
                        // the index.
                        return null;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignore) {
                            }
                        }
                    }
                    Log.d("LocalStorageImpl", String.format("Object %s saved", fileName));
                    // Reached only after a successful write. The index save that follows runs as a
                    // separate background task, so setValue returns before either file is written.
                    if (saveInfoAboutThisVersion) {
                        if (versionsMap.containsKey(name)) {
                            List<Long> objectVersions = versionsMap.get(name);
                            if (!objectVersions.contains(versionNum)) {
                                objectVersions.add(versionNum);
                            }
                        } else {
                            List<Long> obectVersions = new ArrayList<Long>();
                            obectVersions.add(versionNum);
                            versionsMap.put(name, obectVersions);
                        }
                        // the version index itself is stored without version info
                        setValue("versionsMap", versionsMap, DefaultVersionNum, false);
                    }


                    return null;
                }
            }
        }.execute();
    }

    private String getFileName(String name, long versionNum) {
        // userId "default", name "settings" and version 0 give "default_settings_0".
        return String.format("%s_%s_%d", this.userId, name, versionNum);
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, DefaultVersionNum);
    }

    @Override
    public Object getValue(String name, long versionNum) {
        // Synchronous: if a setValue task has not run yet, this returns the earlier content or
        // null.
        synchronized (lock) {
            Object object = null;
            ObjectInputStream in = null;
            FileInputStream stream = null;
            String fileName = getFileName(name, versionNum);
            try {
                stream = context.getApplicationContext().openFileInput(fileName);
                in = new ObjectInputStream(stream);
                object = in.readObject();
            } catch (FileNotFoundException e) {
                // nothing stored yet
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closing the ObjectInputStream also closes the file stream; the raw stream is
                // closed directly only when the wrapper was never built.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                } else if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            Log.d("LocalStorageImpl", String.format("Object %s loaded", fileName));
            // null means the file is missing, the content is unreadable or its class is unknown.
            return object;
        }
    }

    @Override
    public long getMaxVersionNumber(String key) {
        List<Long> versionNumbers = getVersionNumbers(key);
        // Returns -1 when the key has no recorded versions; versions [0, 3, 1] give 3.
        return versionNumbers != null ? Collections.max(versionNumbers) : -1;
    }

    @Override
    public List<Long> getVersionNumbers(String key) {
        // Returns the index's own list, so a caller changing it changes the index.
        List<Long> objectVersions = null;
        if (versionsMap.containsKey(key))
            objectVersions = versionsMap.get(key);
        return objectVersions;
    }

    @Override
    public void delete(String key) {
        synchronized (lock) {
            // Removes each recorded version's file and then the key's index entry. Only the
            // in-memory index changes; it reaches disk the next time setValue records a version.
            deleteAllVersions(key);
            deleteVersionsInfo(key);
        }
    }

    @Override
    public void delete(String key, long versionNum) {
        synchronized (lock) {
            deleteVersionFile(key, versionNum);
            // The key is dropped once its last version is gone, so getMaxVersionNumber never meets
            // an empty list, on which Collections.max would throw.
            List<Long> objectVersions = versionsMap.get(key);
            if (objectVersions != null) {
                objectVersions.remove(Long.valueOf(versionNum));
                if (objectVersions.isEmpty())
                    versionsMap.remove(key);
            }
        }
    }

    private void deleteAllVersions(String key) {
        List<Long> objectVersions = getVersionNumbers(key);
        if (objectVersions == null)
            objectVersions = new ArrayList<Long>();
        // Version 0 is always included, so a value saved without index info, such as the index
        // file itself, is removed too. The 0 is added to the index's own list, which delete
        // removes right after.
        if (!objectVersions.contains(DefaultVersionNum))
            objectVersions.add(DefaultVersionNum);
        for (Long version : objectVersions)
            deleteVersionFile(key, version);
    }

    private void deleteVersionFile(String key, Long versionNum) {
        String fileName = getFileName(key, versionNum);
        deleteFile(fileName);
    }

    private void deleteFile(String fileName) {
        // A file that does not exist is not treated as an error.
        context.deleteFile(fileName);
    }

    @Override
    public void deleteVersionsInfo(String key) {
        // Leaves the files in place and takes no lock itself; delete calls it while holding lock.
        if (versionsMap.containsKey(key))
            versionsMap.remove(key);
    }

    @Override
    public boolean versionExists(String key, long versionNum) {
        boolean result = false;
        synchronized (lock) {
            if (versionsMap.containsKey(key)) {
                List<Long> objectVersions = versionsMap.get(key);
                // versionNum is boxed to Long, so it matches the Long values stored in the list.
                if (objectVersions.contains(versionNum))
                    result = true;
            }
        }
        return result;
    }


}
