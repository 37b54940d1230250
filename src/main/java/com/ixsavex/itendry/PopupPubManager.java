/*
 * Process-wide singleton that picks a random file from the "popup" folder under the base path and
 * hands out its full path. It also gives a link from a list filled through addPubLink, looked up
 * at the same index, and passes start and stop calls on to an IdleTimer. pickRandomIndex must run
 * before getPubPath, because it loads the listing and sets the index that getPubPath reads.
 */
package com.ixsavex.itendry;

import android.content.Context;

import app.download.PathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PopupPubManager {

    private Context context;
    private String[] pubFiles;
    private List<String> pubLinks;
    private int currentIndex;
    private IdleTimer timer;

    private static PopupPubManager instance=null;
    private PopupPubManager(Context context){
        this.context=context;
        timer = new IdleTimer( context );
        pubLinks = new ArrayList<>();
        currentIndex=0;

    }



    private void loadPubFiles(){

        // The folder listing is cached until reset clears it.
        if( pubFiles == null ) {

            String path = PathProvider.getInstance(context).getBasePath()+"popup";

            File f = new File(path);
            // When the folder is missing, pubFiles stays null and the listing is tried again on
            // the next call.
            if (f.isDirectory() )
                pubFiles = f.list();
        }
    }



    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static PopupPubManager getInstance(Context context){
        if( instance== null)
            instance =  new PopupPubManager(context);
        return instance;
    }


    public String getPubPath(){
        return PathProvider.getInstance(context).getBasePath()+"popup/"+pubFiles[currentIndex] ;
    }



    public void reset(){
        pubFiles=null;
    }


    public void startTimer(){
        timer.begin();
    }


    public void stopTimer(){
        timer.startTimer();
    }


    /**
     * Links are matched to files by position, so the n-th added link belongs to the n-th listed
     * file. When no link exists at that index, the exception is swallowed and the fixed store link
     * is returned.
     */
    public String getPubLink(){
        try {
            return pubLinks.get(currentIndex);
        } catch (Exception e){ };
        return  "https://play.google.com/store/apps/details?id=com.ixsavex.itendry.pro" ;
    }

    public void pickRandomIndex(){

        loadPubFiles();

        Random random = new Random();
        // nextInt needs a positive bound, so the folder must exist and contain at least one file.
        currentIndex = random.nextInt(pubFiles.length);
    }

    public void addPubLink(String link){
        pubLinks.add(link);
    }

}
