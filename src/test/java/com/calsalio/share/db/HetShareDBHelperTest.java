/*
 * Saves QQ and Weibo settings through HetShareDBHelper and reads each back by model class. Two QQ
 * saves in a row check that select returns the later one. Fields left unset in the Weibo model
 * come back false.
 */
package com.calsalio.share.db;

import android.app.Application;

import com.calsalio.share.ShareTestSupport;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calsalio.test.CloudTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(CloudTestRunner.class)
public class HetShareDBHelperTest {

    @Test
    public void savedConfigComesBackAndOnlyTheLatestIsKept() throws Exception {
        // Clears the helper and parser kept from an earlier test's application, so saves go to
        // this test's database.
        ShareTestSupport.forgetEarlierApps();
        Application app = RuntimeEnvironment.getApplication();
        QQShareModel qq = new QQShareModel();
        qq.setQqOrderId("7");
        qq.setQqZoneOrderId("8");
        qq.setDoShare(true);
        qq.setDoQQLogin(true);
        qq.setQqLoginId("5");
        // An empty QQ model is saved first, so reading back the filled one shows the later save
        // replaces it.
        HetShareDBHelper.save(app, new QQShareModel());
        HetShareDBHelper.save(app, qq);
        SinaShareModel sina = new SinaShareModel();
        sina.setShareId("9");
        // Only the share id is set; both Weibo switches are expected to read back false.
        HetShareDBHelper.save(app, sina);

        QQShareModel readQq = HetShareDBHelper.select(app, QQShareModel.class);
        assertEquals("7 8 5", readQq.getQqOrderId() + " " + readQq.getQqZoneOrderId() + " " + readQq.getQqLoginId());
        assertTrue(readQq.isDoShare() && readQq.isDoQQLogin());
        assertFalse(readQq.isDoQQZoneShare());
        SinaShareModel readSina = HetShareDBHelper.select(app, SinaShareModel.class);
        assertEquals("9", readSina.getShareId());
        assertFalse(readSina.isDoShare() || readSina.isDoLogin());
    }
}
