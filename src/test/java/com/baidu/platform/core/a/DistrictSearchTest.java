/*
 * Checks the retry of a district search that came back not found. The test fills the search's
 * geocoder with one address, passes a not-found result carrying a city name, code and centre to
 * a(...) of a new e built on that search, then runs the main looper and reads what reached the
 * callback list. A first pass must report NO_ERROR with the same city name, code and centre. Once
 * the address list is emptied, a second pass must report RESULT_NOT_FOUND as the list's second
 * entry.
 */
package com.baidu.platform.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(CloudTestRunner.class)
public class DistrictSearchTest {

    /** A.md X1: a district search that found nothing is retried once by its city name; the city's code and centre are kept. */
    @Test
    public void aDistrictNotFoundIsSearchedAgainByItsCity() {
        List<DistrictResult> told = new ArrayList<>();
        // The callback appends every result it gets to told, so told.size() counts how many
        // results were delivered.
        d search = new d(RuntimeEnvironment.getApplication(), told::add);
        Address shenzhen = new Address(Locale.CHINA);
        shenzhen.setLatitude(22.54);
        shenzhen.setLongitude(114.06);
        List<Address> found = new ArrayList<>();
        found.add(shenzhen);
        // The test keeps a reference to found and clears it later, before the second pass.
        shadowOf(search.geocoder).setFromLocation(found);

        DistrictResult notFound = new DistrictResult();
        notFound.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        notFound.setCityName("Shenzhen");
        notFound.setCityCode(340);
        LatLng centre = new LatLng(22.5, 114.1);
        notFound.setCenterPt(centre);
        new e(search).a(notFound);
        // Running the queued main-looper work first lets the callback fire before the asserts read
        // told.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        DistrictResult retried = told.get(0);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, retried.error);
        assertEquals("Shenzhen", retried.getCityName());
        assertEquals(340, retried.getCityCode());
        // This is an identity check, so the retried result must hold the very centre object that
        // was passed in.
        assertTrue(retried.getCenterPt() == centre);
        assertTrue(search.b);

        // With no addresses left, the second pass ends with the result still not found.
        found.clear();
        new e(search).a(notFound);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, told.get(1).error);
    }
}
