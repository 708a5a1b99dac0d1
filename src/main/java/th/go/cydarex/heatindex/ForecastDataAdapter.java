package th.go.cydarex.heatindex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one forecast row per entry. The list is stored as given, not copied, so later changes to
 * it appear once the adapter is told the data changed.
 */
public class ForecastDataAdapter extends BaseAdapter {

    private ArrayList<ForecastDataStructure> originalData = null;
    private LayoutInflater mInflater;
    private Context mContext;

    public ForecastDataAdapter(Context context, ArrayList<ForecastDataStructure> data) {
        this.originalData = data;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {

        // A null list passed to the constructor fails here, on first use.
        return originalData.size();
    }

    @Override
    public Object getItem(int location) {

        return originalData.get(location);
    }

    @Override
    public long getItemId(int position) {

        // The row id is just the position, so ids don't follow an entry when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //OBJECT: คลาสที่กำหนดขึ้น ใช้แทน components ใน xml เพื่อทำให้ component ใน xml ไม่ต้อง inflate ใหม่ทุกครั้งที่ getView; ทำให้ scroll listView ได้รวดเร็ว
        ViewHolder holder;

        View v = convertView;

        //OBJECT : ถ้ายังไม่มี view ให้ใช้ซ้ำ ให้สร้างใหม่
        if (v == null) {
            //OBJECT : สร้าง ViewHolder ขึ้น
            holder = new ViewHolder();

            // OBJECT : Font Typeface
            Typeface bebas_1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue_bold.otf");

            //OBJECT : inflate หรือ format ของ listview --> custom48 --> return ไปเป็น v
            v = mInflater.inflate(R.layout.custom48_list_item, null);

            // OBJECT: จับ id label และ set ฟอนต์ ของ label
            holder.label_1 = v.findViewById(R.id.label_1);
            holder.label_2 = v.findViewById(R.id.label_2);
            holder.label_3 = v.findViewById(R.id.label_3);
            holder.label_4 = v.findViewById(R.id.label_4);

            // The font is set only when a row view is first built; recycled rows keep it, so
            // binding doesn't need to set it again.
            holder.label_1.setTypeface(bebas_1);
            holder.label_2.setTypeface(bebas_1);
            holder.label_3.setTypeface(bebas_1);
            holder.label_4.setTypeface(bebas_1);

            //OBJECT : กำหนด id ของ imageview
            holder.img_thermo = v.findViewById(R.id.img_thermo);

            //OBJECT : ใส่ holder ที่มี details ของ view (text ตัวเลข imageview color) ไปใน v
            v.setTag(holder);

        } else {
            //OBJECT : ใช้ view เดิมซ้ำ โดยดึง view holder ของ v กลับมา
            holder = (ViewHolder) v.getTag();
        }
        //OBJECT : grab time (HH:mm) from Result Data
        String myTime = originalData.get(position).time;
        // Expects "yyyy-MM-dd HH:mm:ss"; characters 11 to 15 are HH:mm, e.g. "2017-06-23 16:59:59"
        // gives "16:59". A time shorter than 16 characters throws StringIndexOutOfBoundsException.
        String myTimeSub = myTime.substring(11,16);
        //OBJECT : grab ht จาก forecast data มาใส่ funtion color เพื่อเลือกรูป imageview
        double ht = originalData.get(position).ht;
        HeatIndexColor heatIndexColor = new HeatIndexColor();
        // The colour name picks the thermometer image; any value other than red or yellow gets the
        // green image.
        String color = heatIndexColor.getHeatIndexColor(ht);

        //OBJECT : label_1 is time
        holder.label_1.setText(myTimeSub);

        //OBJECT : choose thermometer image by heat index color
        if (color == "red") {
            holder.img_thermo.setImageResource(R.drawable.termo_sub_r);
        } else if (color == "yellow") {
            holder.img_thermo.setImageResource(R.drawable.termo_sub_y);
        } else {
            holder.img_thermo.setImageResource(R.drawable.termo_sub_g);
        }

        // Two decimals in the default locale, e.g. 36.456 shows as "36.46".
        holder.label_2.setText(String.format("%.2f", ht));
        holder.label_3.setText(String.valueOf(originalData.get(position).tc) + "  ํC");
        holder.label_4.setText(String.valueOf(originalData.get(position).rh) + " %");

        return v;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated, not on every
     * bind.
     */
    static class ViewHolder {
        TextView label_1;
        TextView label_2;
        TextView label_3;
        TextView label_4;
        ImageView img_thermo;
    }

}
