/*
 * Singleton that persists one document tree URI string in the my_preference shared preferences
 * file. init must run before any get or save call, because both use the preferences and editor it
 * sets up.
 */
package app.storage;

import android.content.SharedPreferences;

import util.AppContext;

public class DocumentUriStore {
    private static DocumentUriStore instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public static synchronized DocumentUriStore getInstance() {
        DocumentUriStore documentUriStore;
        synchronized (DocumentUriStore.class) {
            if (instance == null) {
                instance = new DocumentUriStore();
            }
            documentUriStore = instance;
        }
        return documentUriStore;
    }

    public String getDocumentUri() {
        // Returns null when no URI has been saved yet.
        return this.preferences.getString("key_document_uri", null);
    }

    public void init() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("my_preference", 0);
        this.preferences = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    public void saveDocumentUri(String uri) {
        // commit writes synchronously, so the URI is stored when this returns.
        this.editor.putString("key_document_uri", uri).commit();
    }

    private DocumentUriStore() {
    }
}
