package com.zalrelor.qian100;
import org.junit.Test;
public class Jobs17ScratchTest extends Jobs17Base {
    @Test public void t() {
        System.out.println("PATH=" + com.zalrelor.qian100.database.AddressDbHelper.DATABASE_PATH);
        System.out.println("DB=" + com.zalrelor.qian100.database.AddressDbHelper.openDatabase(app()));
    }
    @Test public void u() {
        System.out.println("PATH=" + com.zalrelor.qian100.database.AddressDbHelper.DATABASE_PATH);
        System.out.println("DB=" + com.zalrelor.qian100.database.AddressDbHelper.openDatabase(app()));
    }
}
