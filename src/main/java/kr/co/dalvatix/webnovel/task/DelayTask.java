/*
 * Waits on a background thread for the delay given as the second argument, then passes a map of
 * the arguments to the listener on the main thread. Arguments are copied under fixed keys only for
 * a 13-argument call (notification and popup fields) or a 2-argument call (type and delay); any
 * other count yields an empty map.
 */
package kr.co.dalvatix.webnovel.task;

import android.os.AsyncTask;

import java.util.HashMap;

public class DelayTask extends AsyncTask<String,String,HashMap<String,String>>{

    private final String TAG = DelayTask.class.getSimpleName();
    private OnDelayTaskListener mOnDelayTaskListener;

    public interface OnDelayTaskListener{
        public void onDelayComplte(HashMap<String,String> map);
    }

    public DelayTask(OnDelayTaskListener mOnDelayTaskListener){
        this.mOnDelayTaskListener = mOnDelayTaskListener;
    }

    @Override
    protected HashMap<String,String> doInBackground(String... strings) {
        HashMap<String,String> map = new HashMap<>();
        if(strings.length == 13){
            map.put("type",strings[0]);
            map.put("delay",strings[1]);
            map.put("notititle",strings[2]);
            map.put("notitxt",strings[3]);
            map.put("notistxt",strings[4]);
            map.put("notiimg",strings[5]);
            map.put("notizone",strings[6]);
            map.put("notibook",strings[7]);
            map.put("notipopuptitle",strings[8]);
            map.put("notipopuptxt",strings[9]);
            map.put("notipopupimg",strings[10]);
            map.put("notilink",strings[11]);
            map.put("zone",strings[12]);
        }else if(strings.length == 2){
            map.put("type",strings[0]);
            map.put("delay",strings[1]);
        }
        // Failures are swallowed: a non-numeric delay or fewer than two arguments skips the sleep
        // and the map is returned at once, while execute("a", "1500") waits 1.5 s and then
        // delivers {type=a, delay=1500}.
        try {
            Thread.sleep(Integer.parseInt(strings[1]));
        }catch (Exception e){

        }
        return map;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
        mOnDelayTaskListener.onDelayComplte(stringStringHashMap);
    }
}
