/*
 * Holds one category row for CategoryListAdapter: a display title, a key that is passed to
 * ChansonActivity, an icon resource id and a numeric id, starting as empty strings and zeros.
 */
package com.ixsavex.itendry;

class Song{


    private String title, key;
    private int iconRes;
    private Integer id;

    public Song(){
        title = "";
        key = "";
        id = 0;
        iconRes = 0;
    }


    public int getIconRes(){
        return this.iconRes;
    }

    void setIconRes(int ressource){
        this.iconRes = ressource;
    }

    void setSubtitle(String subtitle){
    }

    public String getTitle(){
        return this.title;
    }

    public String getKey(){
        return this.key;
    }

    void setTitle(String title){
        this.title = title;
    }



    /**
     * The constructor sets id to 0 and setId takes an int, so this unboxing never meets null.
     */
    int getId(){
        return this.id;
    }

    void setId(int id){
        this.id = id;
    }

    void setKey(String key){
        this.key = key;
    }

}
