package cn.vallania.nim.main.model;

import cn.vallania.nim.main.fragment.MainTabFragment;

/**
 * A tab of the IM main screen, after its built-in recent sessions page: its page index, its unread
 * reminder id, the fragment that fills it, its title and the layout the fragment inflates.
 */
public class MainTab {

    public final int tabIndex;
    public final int reminderId;
    public final Class<? extends MainTabFragment> clazz;
    public final int titleId;
    public final int layoutId;

    public MainTab(int tabIndex, int reminderId, Class<? extends MainTabFragment> clazz, int titleId, int layoutId) {
        this.tabIndex = tabIndex;
        this.reminderId = reminderId;
        this.clazz = clazz;
        this.titleId = titleId;
        this.layoutId = layoutId;
    }
}
