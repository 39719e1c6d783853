/*
 * Provides a two-button numeric stepper that keeps its value between minValue and maxValue and, on
 * every step, sends a level command for the module last chosen in a light row. The target comes
 * from ActiveModule's statics, which LightControlComponent fills before opening its dialog, so
 * those must be set first. The displayed text is the source for the next step, read back through
 * getCurrentValue.
 */
package com.solvivo.hantaremotecontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.R;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

public class SpinnerControl extends LinearLayout {

    private TextView btnUp;
    private TextView btnDown;
	private TextView txtValue;
    /**
     * Defaults give a 1 to 9 range; currentValue starts at 0, below that range, until a setter or
     * a step changes it.
     */
    private int maxValue = 9;
    private int minValue = 1;
    private int currentValue = 0 ;

    NetworkSocket networkSocket;

    public SpinnerControl(Context context) {
        super(context);
        initialize(context);
        networkSocket = NetworkSocket.getInstance();
    }
    public SpinnerControl(Context context, AttributeSet attrs ) {
        super(context, attrs);
        initialize(context);
        networkSocket = NetworkSocket.getInstance();
    }

    /**
     * Clamps into range before showing; e.g. with the defaults 12 shows 9 and 0 shows 1. The max
     * check runs first, so if min exceeds max the value ends at min.
     */
    public void  setCurrentValue (int value){
        this.currentValue = value;
        if(currentValue>maxValue)
            currentValue = maxValue;
        if(currentValue<minValue)
            currentValue = minValue;
        txtValue.setText(""+currentValue);

    }
    /**
     * Only rewrites the text when the stored value exceeds the new maximum; otherwise the display
     * is left alone.
     */
    public void  setMaxValue (int value){
        this.maxValue = value;
        if(currentValue > maxValue){
            currentValue = maxValue ;
            txtValue.setText(""+currentValue);
        }
    }

   public void  setMinValue (int value){
        this.minValue = value;
        if(currentValue < minValue){
            currentValue = minValue ;
            txtValue.setText(""+currentValue);
        }
    }
	
	/**
	 * Inflates into this view and wires both buttons; each step starts from the number shown in
	 * the text.
	 */
	private void initialize(Context context){
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_control, this, true);
		btnUp      = (TextView) view.findViewById(R.id.imgUp);
		btnDown    = (TextView) view.findViewById(R.id.imgDown);
		txtValue   = (TextView) view.findViewById(R.id.text_value);
		btnDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Sound.clickSound();
                // The imgDown view raises the value by one; a step past maxValue is ignored and
                // nothing is sent.
                int currentTempValue = getCurrentValue()+1;
                if(currentTempValue>maxValue)
                    return;
                currentValue = currentTempValue ;
                txtValue.setText(""+currentValue);
                StringBuilder command = new StringBuilder();

                // ModuleType (Light 'A','B','C'....)
                command.append((char)(ActiveModule.getModuleType()+64));
                // Location (Hall. Library , .....)
                command.append((char)(ActiveModule.getLocation()));
                // LightNumber
                command.append(ActiveModule.get_moduleNum() > 9 ? String.valueOf((char) ActiveModule.get_moduleNum()) : String.valueOf(ActiveModule.get_moduleNum()));
                // Status
                command.append("A");
                // E.g. type 1, location 67, module 5 and value 7 give $CAC5A7#.
                command.append(currentValue);
                // The same command is written four times in a row.
                for(int i=0;i<4;i++)
                    networkSocket.sendData("$C" + command + "#");
            }
		});
		btnUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Sound.clickSound();
                // The imgUp view lowers the value by one, stopping at minValue and never going
                // below 0.
                int currentTempValue = getCurrentValue()-1;
                if(currentTempValue < minValue)
                    return;
                if(currentTempValue < 0)
                    return;
                currentValue = currentTempValue ;
                txtValue.setText(""+currentValue);
                StringBuilder command = new StringBuilder();

                // ModuleType (Light 'A','B','C'....)
                command.append((char)(ActiveModule.getModuleType()+64));
                // Location (Hall. Library , .....)
                command.append((char)(ActiveModule.getLocation()));
                // LightNumber
                command.append(ActiveModule.get_moduleNum() > 9 ? String.valueOf((char) ActiveModule.get_moduleNum()) : String.valueOf(ActiveModule.get_moduleNum()));
                // Status
                command.append("A");
                command.append(currentValue);
                for(int i=0;i<4;i++)
                   networkSocket.sendData("$C" + command + "#");

            }
		});

	}

	/**
	 * Parses the shown text; anything non-numeric prints the exception and yields 0, which the
	 * imgDown step then turns into 1.
	 */
	public int getCurrentValue(){
		String contentString = txtValue.getText().toString();
		int value = 0;
		try {
			value = Integer.parseInt(contentString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}
}
