/*
 * Holds one shared Mode for the app, created on first use: FormulaE when the current time falls
 * strictly between two fixed dates, otherwise F1. The starting mode is kept apart from the current
 * one, which toggle flips.
 */
package azur.mobile.gpmonaco;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ModeManager {
    private static ModeManager sharedInstance = null;
    private Mode mode;
    private Mode initialMode;

    private ModeManager(){

        //Si on est pendant le GP notre mode est défini à FormulaE

        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
        Date dateDebut, dateFin;
        try {
            dateDebut = sdf.parse("01/05/2017");
            dateFin = sdf.parse("14/05/2017");

            if(new Date().after(dateDebut) && new Date().before(dateFin)){
                mode = Mode.FormulaE;
                this.initialMode = Mode.FormulaE;
            } else{
                this.initialMode = Mode.F1;
                mode = Mode.F1;
            }

        } catch (ParseException e) {
            Log.e("error", e.getLocalizedMessage());
        }

    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static ModeManager getInstance(){
        if(sharedInstance == null){
            sharedInstance = new ModeManager();
        }
        return sharedInstance;
    }

    public Mode getInitialMode() {
        return initialMode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Any mode other than FormulaE, including null or Historique, becomes FormulaE.
     */
    public void toggle(){
        if(mode == Mode.FormulaE){
            mode = Mode.F1;
        }else{
            mode = Mode.FormulaE;
        }
    }
}
