/*
 * Checks that getInviteInfo still succeeds, with text holding the user's share code, when requests
 * cannot reach a server. It also checks that getCreateTmpKeySms in the same state returns an error
 * code instead of success.
 */
package com.velsafen.pass;

import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The services' error paths that the account jobs rest on. */
public class AccountServiceTest extends AppTestBase {

    @Test
    public void inviteTextFallbackLeavesLaterNetworkErrorsAsErrors() throws Exception {
        User user = new User();
        user.setUserId(UUID.randomUUID().toString());
        ConnKey key = new ConnKey();
        key.setLongKey(User.generateLongKey());
        key.setShortKey("s3cretKy");
        // The user is created while pass.server still points at the test server that AppTestBase
        // started.
        assertTrue(UserService.createUser_test(RuntimeEnvironment.getApplication(), user, key).isSuccess_test());
        user.setShareCode("ABC234");
        user.save();

        // Points later requests at port 1 on the loopback address, where the test starts no
        // server, so requests there are expected to fail.
        System.setProperty("pass.server", "http://127.0.0.1:1");
        ServerResponse invite = UserService.getInviteInfo();
        assertTrue(invite.isSuccess());
        assertTrue(invite.jo.getString("invite_info").contains("ABC234"));
        ServerResponse sms = UserService.getCreateTmpKeySms();
        // The SMS request has no fallback and must come back with ret 22, not with success.
        assertEquals(22, sms.getRet());
    }
}
