/*
 * Holds a raw ArrayList reference that stays null until setItems stores one.
 */
package app.download;

import java.util.ArrayList;

public class ItemHolder {
    private ArrayList items;

    public ItemHolder()
    {

    }

    public ArrayList getItems() {
        return items;
    }


    public void setItems(ArrayList newList) {
        this.items = newList;
    }
}
