package com.lanvalio.hongjie.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.gen.MessageTime;
import com.lanvalio.hongjie.gen.SkinData;
import com.lanvalio.hongjie.gen.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The local tables as the presenters use them.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoManagerTest {
    private final GreenDaoManager dao = GreenDaoManager.getInstance();

    /** Login keeps one login and one user row; logout wipes every table. */
    @Test
    public void loginReplacesItsRowsAndLogoutWipesAll() {
        dao.insertLoginData("13800000001", "111111");
        dao.insertLoginData("13800000002", "222222");
        assertEquals("13800000002", dao.loadLoginData().getMUsername());
        assertEquals("222222", dao.loadLoginData().getMPassword());

        UserData user = new UserData();
        user.setId(1L);
        user.setNickName("甲");
        user.setBirth(586969200L);
        user.setHeight(160);
        dao.insetUserData(user);
        user.setNickName("乙");
        dao.insetUserData(user);
        UserData loaded = dao.loadUserData();
        assertEquals("乙", loaded.getNickName());
        assertEquals(586969200L, loaded.getBirth());
        assertEquals(160, loaded.getHeight());

        dao.insertMessageTime(session(7L, 100, 200));
        dao.insertSkinData(skin(8L, 100, 40, 30));
        dao.insetBindDeviceList(Arrays.asList(device(9L, "AABBCCDDEEFF")));
        dao.deleteAllData();
        assertNull(dao.loadLoginData());
        assertNull(dao.loadUserData());
        assertTrue(dao.loadMessageTime().isEmpty());
        assertTrue(dao.loadSkinData().isEmpty());
        assertTrue(dao.loadBindDevice().isEmpty());
    }

    /** The device list from the server, a rename and an unbind, as RelevanceFragment does them. */
    @Test
    public void boundDevicesRenameAndDelete() {
        dao.deleteAllBindDevice();
        dao.insetBindDeviceList(Arrays.asList(device(3L, "AABBCCDDEEFF"), device(4L, "112233445566")));
        List<BindDeviceData> list = dao.loadBindDevice();
        assertEquals(2, list.size());

        BindDeviceData first = list.get(0);
        first.setNickName("卧室");
        dao.updateBindDevice(first);
        dao.deleteBindDevice(4L);
        list = dao.loadBindDevice();
        assertEquals(1, list.size());
        assertEquals("卧室", list.get(0).getNickName());
        assertEquals("AABBCCDDEEFF", list.get(0).getDeviceMAC());
        assertEquals("H001MF", list.get(0).getFactory());
    }

    /** The skin chart takes the last record as the newest; sessions of a day are replaced whole. */
    @Test
    public void recordsComeBackOldestFirst() {
        dao.insertSkinList(Arrays.asList(skin(21L, 300, 50, 20), skin(20L, 100, 40, 30)));
        dao.insertSkinData(skin(22L, 200, 45, 25));
        List<SkinData> skins = dao.loadSkinData();
        assertEquals(3, skins.size());
        assertEquals(100, skins.get(0).getTime());
        assertEquals(300, skins.get(2).getTime());
        assertEquals(50, skins.get(2).getWet());
        assertEquals(20, skins.get(2).getOil());

        dao.insertMessageTimeList(Arrays.asList(session(1L, 500, 600)));
        dao.deleteAllMessageTime();
        dao.insertMessageTimeList(Arrays.asList(session(3L, 900, 960), session(2L, 700, 800)));
        List<MessageTime> sessions = dao.loadMessageTime();
        assertEquals(2, sessions.size());
        assertEquals(700, sessions.get(0).getStartTime());
        assertEquals(960, sessions.get(1).getEndTime());
    }

    private static MessageTime session(Long id, long start, long end) {
        MessageTime time = new MessageTime();
        time.setId(id);
        time.setCreateTime(end);
        time.setStartTime(start);
        time.setEndTime(end);
        return time;
    }

    private static SkinData skin(Long id, long time, int wet, int oil) {
        SkinData data = new SkinData();
        data.setId(id);
        data.setUsername("13800000001");
        data.setTime(time);
        data.setWet(wet);
        data.setOil(oil);
        return data;
    }

    private static BindDeviceData device(Long id, String mac) {
        BindDeviceData data = new BindDeviceData();
        data.setId(id);
        data.setDeviceMAC(mac);
        data.setNickName(mac);
        data.setStatus(1);
        data.setFactory("H001MF");
        return data;
    }
}
