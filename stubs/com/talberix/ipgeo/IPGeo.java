// Stand-in for the IP-location service (com.talberix.ipgeo.IPGeo), which can't be had: every source
// answers at once with no result, and nothing goes to the network.
package com.talberix.ipgeo;

import android.content.Context;

public class IPGeo {
    public interface ResultListener {
        void onResult(String source, GeoInfo info);
    }

    public void init(Context context) {
    }

    public void queryIpSourceOne(String ip, ResultListener listener) { listener.onResult("IpSourceOne", null); }
    public void queryIpSourceTwo(String ip, ResultListener listener) { listener.onResult("IpSourceTwo", null); }
    public void queryIpSourceThree(String ip, ResultListener listener) { listener.onResult("IpSourceThree", null); }
    public void queryIpSourceFour(String ip, ResultListener listener) { listener.onResult("IpSourceFour", null); }
    public void queryIpSourceFive(String ip, ResultListener listener) { listener.onResult("IpSourceFive", null); }
    public void queryIpSourceSix(String ip, ResultListener listener) { listener.onResult("IpSourceSix", null); }
    public void queryIpSourceSeven(String ip, ResultListener listener) { listener.onResult("IpSourceSeven", null); }
    public void queryIpSourceEight(String ip, ResultListener listener) { listener.onResult("IpSourceEight", null); }
    public void queryIpSourceNine(String ip, ResultListener listener) { listener.onResult("IpSourceNine", null); }
    public void queryIpSourceTen(String ip, ResultListener listener) { listener.onResult("IpSourceTen", null); }

    public void queryOwnIpSourceOne(ResultListener listener) { listener.onResult("OwnIpSourceOne", null); }
    public void queryOwnIpSourceTwo(ResultListener listener) { listener.onResult("OwnIpSourceTwo", null); }
    public void queryOwnIpSourceThree(ResultListener listener) { listener.onResult("OwnIpSourceThree", null); }
    public void queryOwnIpSourceFour(ResultListener listener) { listener.onResult("OwnIpSourceFour", null); }
    public void queryOwnIpSourceFive(ResultListener listener) { listener.onResult("OwnIpSourceFive", null); }
}
