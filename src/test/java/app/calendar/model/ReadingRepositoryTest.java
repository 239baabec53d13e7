/*
 * Runs ReadingRepository's calls against a local ShopStandIn serving the files under
 * stubs/server/data, with the client pointed at it through the ShopServer system property. Each
 * call's single is blocked on with a 20-second timeout, so a hung request fails the test instead
 * of stalling the run.
 */
package app.calendar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.http.ShopServer;
import server.ShopStandIn;

/** The reading-life screen's data, through ReadingRepository and the client chain, against the shop's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRepositoryTest
{
    private ShopStandIn standIn;

    @Before
    public void startStandIn() throws Exception
    {
        // Port 0 lets the system choose a free port; address() then gives the bound one, which is
        // why the property is set only after start.
        standIn = new ShopStandIn(Paths.get("stubs/server/data")).start(0);
        System.setProperty(ShopServer.PROPERTY, standIn.address());
    }

    @After
    public void stopStandIn()
    {
        standIn.stop();
        // Clearing the property keeps later tests from reaching this stopped server.
        System.clearProperty(ShopServer.PROPERTY);
    }

    @Test
    public void theCalendarGetsTheMonthsReadBooks()
    {
        // Member 70001 with year and month as strings; the single book 101 and finish day 3 are
        // what the server's data holds for that month.
        MonthlyBookList month = new ReadingRepository().GetReadBookList(70001, "2026", "02", "").timeout(20, TimeUnit.SECONDS).blockingGet();

        List<String> ids = new ArrayList<>();
        for (EbookItem book : month.getBookList()) ids.add(book.getEbookId());
        assertEquals(List.of("101"), ids);
        assertEquals(Integer.valueOf(3), month.getBookList().get(0).getFinishReadDay());
    }

    @Test
    public void aGoalSetIsTheGoalShown()
    {
        ReadingRepository repository = new ReadingRepository();
        // The goal is set before it is read back, so the read sees the value the set call stored
        // on the server.
        int set = repository.SetReadBookGoal(70001, 31).timeout(20, TimeUnit.SECONDS).blockingGet();
        ReadGoalInfo goal = repository.GetReadBookGoal(70001).timeout(20, TimeUnit.SECONDS).blockingGet();

        assertEquals(31, set);
        assertEquals(31, goal.getTargetCnt());
    }
}
