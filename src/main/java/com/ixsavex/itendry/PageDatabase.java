/*
 * Serves song sheets and related text from a SQLite file that is copied from the app's assets into
 * the data directory on first use. That file is recopied whenever its stored version is below the
 * class constant. Each query method first calls ensureOpen, which copies and opens the file lazily
 * and keeps the one open handle in the database field. Each query then builds SQL from looked-up
 * fragments plus the caller's numbers and keyword, and maps cursor rows to SongSheet objects. Blob
 * columns are written to a temp file and handed to FileStore to get text or to extract files, and
 * refreshCache also registers pub links with PopupPubManager. getInstance hands out a shared
 * instance, while importDatabase, reopenDatabase and resetDatabase close and delete the file
 * before a new one takes its place.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import net.lingala.zip4j.exception.ZipException;
import app.download.PathProvider;
import app.strings.StringTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The SQLiteOpenHelper callbacks below do no schema work; the shown methods open the working copy
 * directly with SQLiteDatabase.openDatabase at databasePath and manage its version themselves in
 * ensureOpen and importDatabase.
 */
public class PageDatabase extends SQLiteOpenHelper {

    final static String DATABASE_NAME = StringTable.lookupString(-8395555513480013906L);
    /**
     * Compared in ensureOpen with the open file's user version. A file reporting a lower number,
     * for example 5, is deleted, recopied from assets and stamped with 6, so raising this value
     * forces every installed copy to be replaced on its next open.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Filled lazily by getInstance and kept for the life of the process.
     */
    public static PageDatabase instance;

    /**
     * Absolute path of the working database file, built once in the constructor; existence checks,
     * copies, deletes and every openDatabase call use this path.
     */
    private String databasePath;
    private final Context context;

    /**
     * Null while closed. ensureOpen opens only when it is null, and closeDatabase sets it back to
     * null, so the next query after a close reopens the file.
     */
    SQLiteDatabase database = null;

    static {
        StringTable.lookupString(-8395565765566949458L);
        StringTable.lookupString(-8395565829991458898L);
    }

    /**
     * Checks only that a file is present at databasePath, not that it is a valid database, so a
     * file that exists but is empty still counts and ensureOpen will not copy the assets over it.
     */
    private boolean databaseFileExists(){

        boolean ret = false;

        try {
            File dbFile = new File(databasePath);
            ret = dbFile.exists();
        } catch (SQLiteException e) {
            // database doesn't exist yet
            String message = StringTable.lookupString(-8395556007401252946L) + e.getMessage();
        }
        return ret;
    }

    /**
     * Only builds the path from the PathProvider data directory plus a looked-up file name;
     * nothing is copied or opened here, so the first query pays for that work.
     */
    public PageDatabase(Context context, String filesDir){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        String cacheDir = PathProvider.getInstance(context).getDataDir();
        databasePath = cacheDir + StringTable.lookupString(-8395555599379359826L);
    }
    /**
     * Reads title, author and album from columns 0, 1 and 4, and turns the blob in column 2 into
     * lyrics. Each row overwrites the same SongSheet, so with several matches the last row wins;
     * with no match an empty SongSheet is returned.
     */
    public SongSheet getSongById(int id){
        try{
            ensureOpen();
        }catch (IOException e){

        }
        // The id is appended as decimal text to the query prefix, so id 42 adds the characters 42.
        String query = StringTable.lookupString(-8395562093369911378L) + String.valueOf(id);

        Cursor cursor = database.rawQuery(query, null);
        SongSheet ret = new SongSheet();
        String lyrics = StringTable.lookupString(-8395562518571673682L);
        while (cursor.moveToNext()) {
            ret.setTitle(cursor.getString(0));
            ret.setAuthor(cursor.getString(1));
            byte[] songFile = cursor.getBlob(2);
            ret.setAlbum(cursor.getString(4));
            // Convert binary content to string
            try {
                // Prepare temp file
                String tempFilePath = PathProvider.getInstance(context).getTempFilePath();
                // The blob goes to the path PathProvider gives for temp files, and any older file
                // there is deleted first; the FileStore read below comes only after this write.
                File tempFile = new File(tempFilePath);
                if (tempFile.exists())
                    tempFile.delete();
                OutputStream fout = new FileOutputStream(tempFilePath);
                fout.write(songFile, 0, songFile.length);
                fout.flush();
                fout.close();

            } catch (IOException e) {
                String message = StringTable.lookupString(-8395562522866640978L);
                String target = StringTable.lookupString(-8395562548636444754L);
            }

            // Read all string from the file
            FileStore store = new FileStore(context, StringTable.lookupString(-8395562681780430930L));
            try {
                // If readStoredText throws ZipException, lyrics keeps its earlier value: the
                // initial looked-up default for the first row, or the previous row's text.
                lyrics = store.readStoredText();
            } catch (ZipException e) {

                StringTable.lookupString(-8395562780564678738L);
                String msg = StringTable.lookupString(-8395562806334482514L) + ret.getAlbum() + StringTable.lookupString(-8395562853579122770L) +
                        e.toString();
            }

            ret.setLyrics(lyrics);
        }

        cursor.close();
        return ret;
    }
    /**
     * Splices type, then the keyword, then timeLimit between three looked-up fragments, and
     * appends orderBy. Each row maps columns 0, 1 and 2 to title, author and id, and a query with
     * no rows yields an empty list.
     */
    public List<SongSheet> queryByArtistAndRange(int type, int timeLimit, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        // The keyword passes through normalizeSearch before it is concatenated into the SQL text.
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395557222876997714L) + type + StringTable.lookupString(-8395557579359283282L) + keyword + StringTable.lookupString(-8395557691028432978L) + timeLimit + orderBy;
        Cursor cursor = database.rawQuery(query, null);

        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();

            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));

            ret.add(t);
        }

        cursor.close();
        return ret;

    }

    /**
     * Unlike the range variant, the keyword comes before the id here, and orderBy is appended
     * last. Rows map to title, author and id the same way.
     */
    public List<SongSheet> queryByArtist(int id, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395556801970202706L) + keyword + StringTable.lookupString(-8395557179927324754L)  + id + orderBy;

        Cursor cursor = database.rawQuery(query, null);
        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));

            ret.add(t);
        }

        cursor.close();
        return ret;

    }
    /**
     * Removes only the file; an open handle is not closed here, which is why resetDatabase calls
     * closeDatabase first.
     */
    public void deleteDatabaseFile(){
        File dbFile = new File(databasePath);
        if(dbFile.exists()){
            dbFile.delete();
        }
    }
    /**
     * Builds the favorites list from an id string stored in SharedPreferences and looks up each id
     * with a separate query. Nothing is queried when the stored value is missing or lacks the
     * separator, and the list is then empty.
     */
    public List<SongSheet> queryFavorites(){
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String query = StringTable.lookupString(-8395564180724017234L);
        SharedPreferences pref = context.getSharedPreferences(StringTable.lookupString(-8395564541501270098L), 0);
        String songList = pref.getString(StringTable.lookupString(-8395564562976106578L), null);
        SharedPreferences.Editor editor = pref.edit();
        ret = new ArrayList<SongSheet>();

        if(songList != null && songList.contains(StringTable.lookupString(-8395564584450943058L)))
        {
            // String.split treats the looked-up separator as a regular expression, not as a
            // literal.
            String[] ids = songList.split(StringTable.lookupString(-8395564593040877650L));

            List<String> list = new ArrayList<String>();
            Collections.addAll(list, ids);

            // Look up every stored id (hex) in the database
            for(int i = 1; i < list.size(); i++){
                // The loop starts at index 1, so the piece before the first separator is never
                // looked up; each later piece is cleaned by two literal replacements before
                // parsing.
                ids[i] = ids[i].replace(StringTable.lookupString(-8395564601630812242L), StringTable.lookupString(-8395564610220746834L));
                ids[i] = ids[i].replace(StringTable.lookupString(-8395564614515714130L), StringTable.lookupString(-8395564623105648722L));
                // Pieces are parsed as hexadecimal, so ff becomes 255 and is placed between the
                // query prefix and suffix. A piece that is not valid hex throws
                // NumberFormatException, which is not caught here.
                String queryNext = query + Integer.valueOf(ids[i], 16) + StringTable.lookupString(-8395564627400616018L);
                // Each id gets its own cursor, which is closed before moving to the next id.
                Cursor cursor = database.rawQuery(queryNext, null);

                while (cursor.moveToNext()) {
                    SongSheet t = new SongSheet();
                    t.setTitle(cursor.getString(0));
                    t.setAuthor(cursor.getString(1));
                    t.setId(cursor.getInt(2));

                    ret.add(t);
                }
                cursor.close();
                // Sort by album
                Collections.sort(ret, new Comparator<SongSheet>() {
                    @Override
                    public int compare(SongSheet t1, SongSheet t2) {
                        return t1.getAlbum().compareToIgnoreCase(t2.getAlbum());
                    }
                });

            }
        }

        return ret;

    }
    /**
     * Tail appended to every list query. Field initialisers run before the constructor body, so it
     * is set before any query method can run.
     */
    private String orderBy = StringTable.lookupString(-8395555582199490642L);

    /**
     * The order is keyword, type, then timeLimit, followed by orderBy; rows map to title, author
     * and id.
     */
    public List<SongSheet> queryByLanguageAndRange(int type, int timeLimit, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395561384700307538L) + keyword + StringTable.lookupString(-8395561861441677394L) + type + StringTable.lookupString(-8395561947341023314L) + timeLimit + orderBy;
        Cursor cursor = database.rawQuery(query, null);

        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));
            ret.add(t);

        }

        cursor.close();
        return ret;

    }

    /**
     * Splices the keyword and then type between two looked-up fragments and appends orderBy; rows
     * map to title, author and id.
     */
    public List<SongSheet> queryAlbums(int type, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395560633081030738L) + keyword + StringTable.lookupString(-8395561242966386770L) + type + orderBy;

        Cursor cursor = database.rawQuery(query, null);
        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));
            ret.add(t);
        }

        cursor.close();
        return ret;

    }
    /**
     * Appends column 0 of every row followed by a looked-up separator, including after the last
     * row; a query with no rows returns an empty string.
     */
    public String getAllTexts(){
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String query = StringTable.lookupString(-8395565550818584658L);
        Cursor cursor = database.rawQuery(query, null);

        // Read and concatenate texts to string
        StringBuilder textBuilder = new StringBuilder();
        while (cursor.moveToNext()){
            textBuilder.append(cursor.getString(0));
            textBuilder.append(StringTable.lookupString(-8395565752682047570L));
        }

        cursor.close();
        return textBuilder.toString();

    }

    /**
     * The first query's last row replaces the looked-up default, or the default stays if that
     * query has no rows. Each row of the second query then appends a separator and its column 0
     * text.
     */
    public String getDefaultName(){
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String ret = StringTable.lookupString(-8395564666055321682L);

        String query = StringTable.lookupString(-8395564670350288978L);
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()){
            ret = cursor.getString(0);
        }
        cursor.close();
        String tryQuery = StringTable.lookupString(-8395564807789242450L);
        Cursor cursor1 = database.rawQuery(tryQuery, null);
        while (cursor1.moveToNext()){
            ret += StringTable.lookupString(-8395564979587934290L) + cursor1.getString(0);
        }
        cursor1.close();
        return ret;
    }

    /**
     * Splices the keyword and then id before orderBy; rows map to title, author and id.
     */
    public List<SongSheet> queryByNameWithPrefix(int id, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395556368178505810L)  + keyword + StringTable.lookupString(-8395556759020529746L) + id + orderBy;
        Cursor cursor = database.rawQuery(query, null);

        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));

            ret.add(t);
        }

        cursor.close();
        return ret;

    }

    /**
     * The order is type, keyword, then timeLimit, followed by orderBy; rows map to title, author
     * and id.
     */
    public List<SongSheet> queryByTypeAndRange(int type, int timeLimit, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395559658123454546L) + type + StringTable.lookupString(-8395560366793058386L)  + keyword + StringTable.lookupString(-8395560482757175378L) + timeLimit  + orderBy;
        Cursor cursor = database.rawQuery(query, null);

        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));

            ret.add(t);
        }

        cursor.close();
        return ret;

    }

    /**
     * Splices the keyword and then type before orderBy; rows map to title, author and id.
     */
    public List<SongSheet> queryByLanguage(int type, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395558953748818002L)  + keyword + StringTable.lookupString(-8395559524979468370L) + type +  orderBy;

        Cursor cursor = database.rawQuery(query, null);
        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));

            ret.add(t);
        }

        cursor.close();
        return ret;

    }



    /**
     * Opens the database and refreshes the cached files and popup links from it.
     */
    public void prepareDatabase() throws IOException {
        // Unlike the query methods, an IOException from ensureOpen propagates to the caller here,
        // and refreshCache then runs against the open database.
        ensureOpen();
        refreshCache();
    }

    /**
     * Rebuilds the root folder from database blobs. Pub links are cleared first, existing entries
     * are deleted and two subfolders are created. Then each update-query row is extracted, and
     * each resource-query row is extracted and has its link registered.
     */
    public void refreshCache(){

        PopupPubManager.getInstance(context).reset();

        try{
            ensureOpen();
        }catch (IOException e){

        }
        // Delete all the files in the root folder
        File internalDir = new File(PathProvider.getInstance(context).getRootDir());
        if (internalDir.isDirectory()) {
            String[] children = internalDir.list();
            for (int i = 0; i < children.length; i++) {
                // File.delete does not remove a non-empty directory, so only plain files and empty
                // subfolders are cleared by this loop.
                new File(internalDir, children[i]).delete();
            }
        }

        // Create the sub folders
        new File(PathProvider.getInstance(context).getRootDir() + StringTable.lookupString(-8395563351795329106L)).mkdir();
        new File(PathProvider.getInstance(context).getRootDir() + StringTable.lookupString(-8395563373270165586L)).mkdir();

        String updateFolderQuery = StringTable.lookupString(-8395563399039969362L);
        Cursor updateCursor = database.rawQuery(updateFolderQuery, null);
        StringTable.lookupString(-8395563553658792018L);

        // Store all the update files
        while (updateCursor.moveToNext()){
            // Column 0 of each update row holds the file bytes. Every row reuses the same temp
            // name and target path, and the temp file is deleted once FileStore.saveFile returns.
            byte[] updateFile = updateCursor.getBlob(0);


            try {
                // Write the blob to a temp file
                String tempFilePath = PathProvider.getInstance(context).getTempDir() + StringTable.lookupString(-8395563557953759314L);
                File tempFile = new File(tempFilePath);
                if (tempFile.exists())
                    tempFile.delete();
                OutputStream fout = new FileOutputStream(tempFilePath);
                fout.write(updateFile, 0, updateFile.length);
                fout.flush();
                fout.close();

                // Store text as update file
                FileStore store = new FileStore(context, StringTable.lookupString(-8395563575133628498L));
                store.saveFile(tempFilePath, PathProvider.getInstance(context).getRootDir() + StringTable.lookupString(-8395563673917876306L));

                //  Delete temp file in cacheFolder.
                tempFile.delete();
            }catch (Exception e ){
                String ex = StringTable.lookupString(-8395563695392712786L) + e.getMessage();
            }

        }
        updateCursor.close();

        // Store all the resource files
        String resFolderQuery = StringTable.lookupString(-8395563776997091410L);
        Cursor resCursor = database.rawQuery(resFolderQuery, null);

        while (resCursor.moveToNext()){
            // Column 0 holds the resource bytes and column 1 the pub link, handled the same way as
            // the update rows above.
            byte[] updateFile = resCursor.getBlob(0);

            try {
                // Write the blob to a temp file
                String tempFilePath = PathProvider.getInstance(context).getTempDir() + StringTable.lookupString(-8395563957385717842L);
                File tempFile = new File(tempFilePath);
                if (tempFile.exists())
                    tempFile.delete();
                OutputStream fout = new FileOutputStream(tempFilePath);
                fout.write(updateFile, 0, updateFile.length);
                fout.flush();
                fout.close();

                // Store text as update file
                FileStore store = new FileStore(context, StringTable.lookupString(-8395563974565587026L));
                store.saveFile(tempFilePath, PathProvider.getInstance(context).getRootDir() + StringTable.lookupString(-8395564073349834834L));
                //  Delete temp file in cacheFolder.
                tempFile.delete();
            }catch (Exception e ){
                String ex = StringTable.lookupString(-8395564099119638610L) + e.getMessage();
            }

            // Register the pub link
            String pubLink = resCursor.getString(1);

            // Sits outside the try, so the link is registered even when saving that row's file
            // failed.
            PopupPubManager.getInstance(context).addPubLink(pubLink);

        }
        resCursor.close();
    }
    /**
     * Reads the blob in column 1 through the temp file and FileStore. The looked-up default is
     * returned when no row matches or the read throws; with several rows the last successful read
     * wins.
     */
    public String getTextById(int id){
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String query = StringTable.lookupString(-8395562862169057362L) + id;
        Cursor cursor = database.rawQuery(query, null);

        String text = StringTable.lookupString(-8395563089802324050L);
        while (cursor.moveToNext()){
            byte[] updateFile = cursor.getBlob(1);

            try {
                // Prepare locally cached text file
                String tempFilePath = PathProvider.getInstance(context).getTempFilePath();
                File tempFile = new File(tempFilePath);

                if (tempFile.exists())
                    tempFile.delete();
                OutputStream fout = new FileOutputStream(tempFilePath);
                fout.write(updateFile, 0, updateFile.length);
                fout.flush();
                fout.close();

                // read text from temp file
                FileStore store = new FileStore(context, StringTable.lookupString(-8395563094097291346L));
                text = store.readStoredText();

                //  Delete the temp file
                tempFile.delete();
            } catch (IOException ioEx) {
                String ex = StringTable.lookupString(-8395563192881539154L);
                String target = StringTable.lookupString(-8395563218651342930L);
            } catch (ZipException e) {

            }
        }
        cursor.close();
        return text;
    }

    /**
     * orgKeyword must not be null. The guard tests a literal substring, while replaceAll treats
     * its first argument as a regular expression.
     */
    private String normalizeSearch(String orgKeyword) {
        String ret = orgKeyword;

        if (ret.contains(StringTable.lookupString(-8395564635990550610L))) {
            ret = ret.replaceAll(StringTable.lookupString(-8395564644580485202L), StringTable.lookupString(-8395564653170419794L));
        }

        return ret;
    }

    /**
     * The order is type, keyword, then timeLimit, followed by orderBy; rows map to title, author
     * and id.
     */
    public List<SongSheet> queryByCategoryAndRange(int type, int timeLimit, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395558434057775186L) + type + StringTable.lookupString(-8395558794835028050L) + keyword + StringTable.lookupString(-8395558910799145042L) + timeLimit + orderBy;
        Cursor cursor = database.rawQuery(query, null);

        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));

            ret.add(t);
        }

        cursor.close();
        return ret;

    }

    /**
     * Splices the keyword and then type before orderBy; rows map to title, author and id.
     */
    public List<SongSheet> queryByCategory(int type, String orgKeyword) {
        List<SongSheet> ret;
        try{
            ensureOpen();
        }catch (IOException e){

        }
        String keyword = normalizeSearch(orgKeyword);
        String query = StringTable.lookupString(-8395557733978105938L) + keyword + StringTable.lookupString(-8395558283733919826L) + type + orderBy;

        Cursor cursor = database.rawQuery(query, null);
        ret = new ArrayList<SongSheet>();

        while (cursor.moveToNext()) {
            SongSheet t = new SongSheet();
            t.setTitle(cursor.getString(0));
            t.setAuthor(cursor.getString(1));
            t.setId(cursor.getInt(2));

            ret.add(t);
        }

        cursor.close();
        return ret;

    }

    /**
     * A second call does nothing, because the handle is already null; clearing it lets ensureOpen
     * reopen later.
     */
    public void closeDatabase(){
        if(database != null && database.isOpen()){
            database.close();
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String message = StringTable.lookupString(-8395556265099290706L);
        StringTable.lookupString(-8395556329523800146L);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Synchronized so concurrent first calls create a single instance. The application context is
     * stored, so the singleton does not keep an Activity alive, and the first caller's context is
     * the one that counts.
     */
    public static synchronized PageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PageDatabase(context.getApplicationContext(), context.getFilesDir().getAbsolutePath());
        }
        return instance;

    }

    /**
     * Streams the bundled asset to databasePath in 1024-byte chunks until read reports no more
     * bytes; FileOutputStream truncates any file already at that path.
     */
    private void copyDatabaseFromAssets() throws IOException{
        // Copy default database from assets
        OutputStream fout = new FileOutputStream(databasePath);
        InputStream fin = context.getAssets().open(StringTable.lookupString(-8395556071825762386L));

        byte[] buffer = new byte[1024];
        int readCount = 0;
        while((readCount = fin.read(buffer)) > 0){
            fout.write(buffer, 0, readCount);
        }
        fin.close();
        fout.flush();
        fout.close();
    }

    /**
     * Copies the assets when no file exists, then opens once while the handle is null. When the
     * file's version is below DATABASE_VERSION it deletes the file, recopies it, reopens it and
     * stamps the version. Stamping keeps the fresh copy from being replaced again on the next open
     * even if the asset itself reports an older version.
     */
    public void ensureOpen() throws IOException{
        if(!databaseFileExists())
            try{
                copyDatabaseFromAssets();
            } catch (IOException e) {
                String message = StringTable.lookupString(-8395555668098836562L) + e.getMessage();
            }

        if(database == null){
            // Flags hold only NO_LOCALIZED_COLLATORS, and OPEN_READWRITE is zero, so the file
            // opens read-write, skips the locale metadata table and is not created if missing.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String open = StringTable.lookupString(-8395555732523346002L);
            String path = StringTable.lookupString(-8395555749703215186L);
            String version = StringTable.lookupString(-8395555835602561106L);
            String msg = StringTable.lookupString(-8395555852782430290L) + database.getVersion() + StringTable.lookupString(-8395555925796874322L) + DATABASE_VERSION;
            if(database.getVersion() < DATABASE_VERSION){
                // resetDatabase closes this handle and deletes the file, so the copy below writes
                // a fresh file rather than one still open.
                resetDatabase();
                copyDatabaseFromAssets();
                database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                // setVersion writes the file's user version, so the next ensureOpen that opens the
                // file sees 6 and leaves it alone.
                database.beginTransaction();
                database.setVersion(PageDatabase.DATABASE_VERSION);
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

    }
    // Replaces the local database file with the file fetched through FileStore.
    public void importDatabase(String serverFileName){
        // The FileStore download runs first. A null result leaves the current database untouched,
        // yet the first toast is still shown; only an exception leads to the second toast.
        FileStore store = new FileStore(context);
        try {
            File downloadFile = store.downloadFile(serverFileName, StringTable.lookupString(-8395564988177868882L));
            // The open handle is closed and the old file deleted before copying, so no handle
            // points at the replaced file.
            if(downloadFile != null){
                // delete old database file
                resetDatabase();
                // copy file from download folder to data dir
                OutputStream fout = new FileOutputStream(databasePath);
                // Copies the downloaded file in 1024-byte chunks, the same way the asset copy
                // does, and then deletes the download.
                InputStream fin = new FileInputStream(downloadFile);
                byte[] buffer = new byte[1024];
                int readCount = 0;
                while((readCount = fin.read(buffer)) > 0){
                    fout.write(buffer, 0, readCount);
                }
                fin.close();
                fout.flush();
                fout.close();

                //  Delete the temp file in cacheFolder.
                downloadFile.delete();

                // Stamping DATABASE_VERSION here means ensureOpen will not replace the imported
                // file with the asset copy, whatever version the download carried.
                database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                database.beginTransaction();
                database.setVersion(PageDatabase.DATABASE_VERSION);
                database.setTransactionSuccessful();
                database.endTransaction();
                String open = StringTable.lookupString(-8395565078372182098L);
                String path = StringTable.lookupString(-8395565095552051282L);
                String version = StringTable.lookupString(-8395565181451397202L);
                String msg = StringTable.lookupString(-8395565198631266386L) + database.getVersion() + StringTable.lookupString(-8395565271645710418L) + DATABASE_VERSION;
            }
            Toast.makeText(context, StringTable.lookupString(-8395565353250089042L), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            String message = StringTable.lookupString(-8395565443444402258L) + e.getMessage();
            Toast.makeText(context, StringTable.lookupString(-8395565469214206034L), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deleting the file makes ensureOpen copy the bundled assets again, so an imported database is
     * discarded; any exception is ignored.
     */
    public void reopenDatabase(){
        resetDatabase();
        try{
            ensureOpen();
        }catch (Exception e){

        }

    }
    /**
     * Closes before deleting, and leaves database null, so the next ensureOpen copies and reopens
     * from scratch.
     */
    public void resetDatabase(){
        closeDatabase();

        deleteDatabaseFile();

        String kill = StringTable.lookupString(-8395556153430141010L);
        String gen = StringTable.lookupString(-8395556192084846674L);
    }
}
