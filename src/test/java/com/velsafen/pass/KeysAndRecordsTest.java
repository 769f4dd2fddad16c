/*
 * Checks at the model level, without screens, that a user's long key seals the record fields and
 * that the key's QR string reads back as the user id and long key. saveUser puts a ConnKey with
 * the given long key and a fixed short key on the current user and saves it; each test calls it
 * first, since records are sealed under that key.
 */
package com.velsafen.pass;

import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The user's keys and the records they lock, as the account screens and AddPassWordActivity keep them. */
public class KeysAndRecordsTest extends AppTestBase {

    private User saveUser(String longKey) {
        ConnKey key = new ConnKey();
        key.setLongKey(longKey);
        key.setShortKey("abc123");
        User user = User.getCurUser();
        user.setMainConnKey(key);
        user.save();
        return user;
    }

    @Test
    public void recordFieldsAreStoredEncryptedAndReadBackOnlyWithTheUsersKey() {
        saveUser(User.generateLongKey());
        StonePassBean bean = new StonePassBean(StonePassBean.TYPE_PASSWORD);
        bean.setTitle("mail");
        bean.setUserName("me@example.com");
        bean.setPw_userPwd("s3cret!");
        bean.setMemo("pin 1234");
        bean.saveAndUpdateModify();

        StonePassBean stored = StonePassBean.findById(StonePassBean.class, bean.getId());
        assertEquals("mail", stored.getTitle());
        assertEquals("me@example.com", stored.getPw_userName());
        assertEquals("s3cret!", stored.getPw_userPwd());
        assertEquals("pin 1234", stored.getMemo());
        // The false form must not contain the plain password.
        assertFalse(stored.getPw_userPwd(false).contains("s3cret!"));
        String otherKey = User.generateLongKey();
        // Read with another long key, neither the password nor the title comes back.
        assertNotEquals("s3cret!", stored.getPw_userPwd(otherKey));
        assertNotEquals("mail", stored.getTitle(otherKey));
    }

    @Test
    public void keyQrcodeReadsBackAsTheUserIdAndLongKey() {
        String longKey = User.generateLongKey();
        User user = saveUser(longKey);
        assertArrayEquals(new String[]{user.getUserId(), longKey},
                User.getQrcodeInfo(User.getCurUser().getKeyQrcode()));
    }
}
