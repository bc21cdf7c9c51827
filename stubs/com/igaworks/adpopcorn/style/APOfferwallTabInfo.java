// Stand-in for the IGAWorks Adpopcorn SDK (not served): the tabs of a tabbed offer wall, each a campaign tab type (0 all, 1 install, 2 execute, ... 8 other).
package com.igaworks.adpopcorn.style;

public class APOfferwallTabInfo {
    private final int[] tabTypes;

    public APOfferwallTabInfo(int... tabTypes) {
        this.tabTypes = tabTypes != null ? tabTypes.clone() : new int[0];
    }

    public int getTabCount() {
        return tabTypes.length;
    }

    public int getTabType(int index) {
        return tabTypes[index];
    }
}
