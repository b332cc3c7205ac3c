// Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv, not served by Maven Central):
// the slide menu of a row. The app adds no buttons, so this only keeps the flag it is built with.
package com.yydcdut.sdlv;

public class Menu {

    private final boolean flag;

    public Menu(boolean flag) {
        this.flag = flag;
    }

    boolean getFlag() {
        return flag;
    }
}
