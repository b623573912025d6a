/*
 * Gives each test a fresh Host on its own copy of stubs/data, and closes both the activity and the
 * stub server after it.
 */
package com.dalsaria.choujiang;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A test through MainActivity on a TV screen, with the stub server on a copy of its data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TV)
public abstract class HostTest {

    protected Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(Host.dataCopy());
    }

    @After
    public void tearDown() {
        host.close();
    }
}
