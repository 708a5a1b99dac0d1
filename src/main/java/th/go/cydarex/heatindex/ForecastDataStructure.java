/*
 * One forecast row: a timestamp string with rain, relative humidity, temperature and heat index,
 * all set by the constructor and read as public fields.
 */
package th.go.cydarex.heatindex;

public class ForecastDataStructure {

    /**
     * The list adapter cuts characters 11 to 16 out of this as HH:mm, so it needs at least 16
     * characters.
     */
    public String time = "" ;  //OBJECT : ประกาศการต่อ string เป็น | 2017-06-23 16:59:59
    public double rain = 0;     //OBJECT : ไม่ได้ใช้ (มันไม่มี rainfall อะ)
    public double rh = 0;
    public double tc = 0;
    public double ht = 0;

    public ForecastDataStructure(String mTime,
                                 double  mRain,
                                 double  mRh,
                                 double  mTc,
                                 double  mHt) {
        this.time = mTime;
        this.rain = mRain;
        this.rh   = mRh;
        this.tc   = mTc;
        this.ht   = mHt;
    }
}
