/*
 * Resources kept in insertion order. They are found or deleted by name regardless of case, or
 * deleted by identity, and device loss and reset are passed to each in turn.
 */
package com.SelteRa.prengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PRResourceList {

    public int ResourceType;
    public List myList = new ArrayList();


    PRResourceList() {

    }

    int GetNumResources() {
        return myList.size();
    }

    PREngineResource GetResource(int index) {
        return (PREngineResource) myList.get(index);
    }

    /**
     * Returns -1 when p is not in the list.
     */
    int GetResourceIndex(Object p) {
        return myList.indexOf(p);
    }

    /**
     * Empties the list without calling free on any resource, unlike both Delete methods.
     */
    void Clear() {
        PREngineResource resource;
        Iterator it = myList.iterator();
        while (it.hasNext()) {
            resource = (PREngineResource) it.next();
        }
        myList.clear();
    }

    /**
     * The loop does not stop at a match, so with duplicate names the last matching entry is
     * returned, and null when none match.
     */
    PREngineResource Find(String name) {
        PREngineResource result = null;
        PREngineResource r;
        String wantedName;
        String resourceName;

        wantedName = name.toUpperCase();

        Iterator it = myList.iterator();
        while (it.hasNext()) {
            r = (PREngineResource) it.next();
            resourceName = r.Name.toUpperCase();
            if (resourceName.equals(wantedName))
                result = r;
        }

        return result;
    }

    /**
     * Only the last entry with a matching name is removed and freed; nothing happens when none
     * match.
     */
    void Delete(String name) {
        PREngineResource result = null;
        PREngineResource r;
        String wantedName;
        String resourceName;

        wantedName = name.toUpperCase();

        Iterator it = myList.iterator();
        while (it.hasNext()) {
            r = (PREngineResource) it.next();
            resourceName = r.Name.toUpperCase();
            if (resourceName.equals(wantedName))
                result = r;
        }

        if (result != null) {
            myList.remove(result);
            result.free();
        }

    }

    /**
     * Matches by reference, then removes the resource from the list before freeing it.
     */
    void Delete(PREngineResource res) {
        PREngineResource result = null;
        PREngineResource r;

        Iterator it = myList.iterator();
        while (it.hasNext()) {
            r = (PREngineResource) it.next();
            if (res == r)
                result = r;
        }

        if (result != null) {
            myList.remove(result);
            result.free();
        }
    }

    void Add(PREngineResource res) {
        myList.add(res);
    }

    /**
     * Forwards the event to every resource in list order; OnResetDevice does the same for reset.
     */
    public void OnLostDevice() {
        PREngineResource r;

        Iterator it = myList.iterator();
        while (it.hasNext()) {
            r = (PREngineResource) it.next();
            r.OnLostDevice();
        }
    }

    public void OnResetDevice() {
        PREngineResource r;

        Iterator it = myList.iterator();
        while (it.hasNext()) {
            r = (PREngineResource) it.next();
            r.OnResetDevice();
        }

    }



}
