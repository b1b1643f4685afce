package com.lanvalio.hongjie.conf;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;

public class Constants {

    /**
     * The side menu: entry i shows TAGS[i]'s title and IMGS[i]; the last four entries form the
     * lower list, whose row 1 is the firmware update.
     */
    public static class MenuItem {
        /**
         * TAGS and IMGS are parallel arrays of equal length (12): an entry added or moved in one
         * must be added or moved at the same index in the other.
         */
        public static final FragmentTag[] TAGS = {
                FragmentTag.my_material, FragmentTag.goal_settings, FragmentTag.bound_pro,
                FragmentTag.DEVICE_DETAIL, FragmentTag.skin_detection, FragmentTag.history2,
                FragmentTag.history, FragmentTag.pro_sleep,
                FragmentTag.about_moli, FragmentTag.pro_update, FragmentTag.idea_feedback,
                FragmentTag.exchange_account};
        /**
         * Entry i's icon belongs to TAGS[i], so the last four here also form the lower list.
         */
        public static final Integer[] IMGS = {
                R.mipmap.side_menu_material, R.mipmap.side_menu_goal, R.mipmap.side_menu_device,
                R.mipmap.side_menu_device_detail, R.mipmap.side_menu_skin_detection, R.mipmap.side_menu_skin_history,
                R.mipmap.side_menu_history, R.mipmap.side_menu_sleep,
                R.mipmap.side_menu_about, R.mipmap.side_menu_update, R.mipmap.side_menu_feedback,
                R.mipmap.side_menu_logout};
    }
}
