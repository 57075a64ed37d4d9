/*
 * Opens the city picker in bank mode, taps a province and then a city, and checks the names and
 * codes handed back. It then reopens the picker with the province from that result and checks that
 * a city can be tapped at once. ProvNm, ProvId, cityNm, cityCd and pos are the result extras read
 * here.
 */
package cn.callazo.app.loans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.callazo.app.R;
import cn.callazo.app.ui.activity.CityAndCountryActivity;

/** The city picker's bank mode (as the withdrawal screen opens it): provinces and cities from res/raw/diqu. */
public class CityPickerTest extends LoansTestCase {

	@Test
	public void provinceThenCityFromTheLocalList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityAndCountryActivity.class);
		intent.putExtra("bank", "value");
		CityAndCountryActivity city = Robolectric.buildActivity(CityAndCountryActivity.class, intent).setup().get();
		// The first list holds 31 provinces; row 22 is 四川省, whose 21 cities then fill the second
		// list.
		assertEquals(31, ((ListView) city.findViewById(R.id.listView1)).getAdapter().getCount());
		tapRow(city, R.id.listView1, 22);
		assertEquals(21, ((ListView) city.findViewById(R.id.listView2)).getAdapter().getCount());
		tapRow(city, R.id.listView2, 0);
		// A city tap must set result code 9528 along with the result intent.
		assertEquals(9528, shadowOf(city).getResultCode());
		Intent result = shadowOf(city).getResultIntent();
		// Joining the four extras into one string checks the province name, province ID 51, city
		// name and city code 5101 in a single comparison.
		assertEquals("四川省 51 成都市 5101", result.getStringExtra("ProvNm") + " " + result.getStringExtra("ProvId") + " "
				+ result.getStringExtra("cityNm") + " " + result.getStringExtra("cityCd"));

		// reopened with that province (as the bank card screen does), a city is tapped straight away
		Intent again = new Intent(RuntimeEnvironment.getApplication(), CityAndCountryActivity.class);
		// posBank carries the province position from the first result's pos extra (0 if that extra
		// is absent), together with its name.
		again.putExtra("bank", "value").putExtra("provNameBank", result.getStringExtra("ProvNm")).putExtra("posBank", result.getIntExtra("pos", 0));
		CityAndCountryActivity reopened = Robolectric.buildActivity(CityAndCountryActivity.class, again).setup().get();
		// Row 1 of 四川省's cities is 自贡市; no province tap comes first this time.
		tapRow(reopened, R.id.listView2, 1);
		Intent second = shadowOf(reopened).getResultIntent();
		assertEquals("四川省 51 自贡市", second.getStringExtra("ProvNm") + " " + second.getStringExtra("ProvId") + " " + second.getStringExtra("cityNm"));
	}
}
