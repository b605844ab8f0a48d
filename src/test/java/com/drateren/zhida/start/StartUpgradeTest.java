package com.drateren.zhida.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.sql.DBOpenHelper;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.view.MarketActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AppTestBase;

public class StartUpgradeTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        // the database of an install at version 8, from before the institution table
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("mtrader.db", Context.MODE_PRIVATE, null);
        new DBOpenHelper(app).onCreate(db);
        db.execSQL("DROP TABLE TJGTIpPort");
        db.setVersion(8);
        db.close();
    }

    /** The start after an upgrade from version 8 (no institution table): the institution choice and the quotes as on a fresh install; the choice is stored (the login reads it back). */
    @Test
    public void upgradedDatabaseStoresInstitutions() {
        toMarket();
        assertTrue(host.top() instanceof MarketActivity);
        JGTIpPort stored = Utils.getSelectJGT(Global.gJGTSelectId, new DBManager(host.top()));
        assertNotNull("the chosen institution is not stored", stored);
        assertEquals(Global.gSelectJGT.getId(), stored.getId());
    }
}
