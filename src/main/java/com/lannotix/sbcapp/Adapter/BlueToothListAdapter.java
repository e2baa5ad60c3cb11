/*
 * Backs a list view of Bluetooth devices by inflating one row per entry with the device's name,
 * address and, for classic devices, its bond status. The list is kept by reference, so the count
 * and rows read it live. The isBLE flag is fixed at construction and switches off the status
 * column for BLE scans.
 */
package com.lannotix.sbcapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotix.sbcapp.BaseItems.BluetoothAppDevice;
import com.lannotix.sbcapp.R;

import java.util.List;

public class BlueToothListAdapter extends BaseAdapter {
	LayoutInflater inflater;  
	private List<BluetoothAppDevice> list;
	private Context context;
	private boolean isBLE;
	public BlueToothListAdapter(Context context, List<BluetoothAppDevice> listData, boolean isBLE){  
	    inflater = LayoutInflater.from(context);   
	    this.list = listData;
	    this.context = context;
	    this.isBLE = isBLE;
	}  
    @Override  
    public int getCount() {  
        return list.size();  
    }  
    @Override  
    public Object getItem(int position) {  
        // Returns the position index, not the device, so callers must look the device up in their
        // own list.
        return position;  
    }     
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        // A fresh row is inflated on every call and convertView is never reused.
        View view = inflater.inflate(R.layout.bluetooth_status, null);   
        String bluetoothName = list.get(position).getBluetoothName();
        // Devices that report no name show "Unknown" instead of an empty row.
        if(bluetoothName == null) {
        	bluetoothName = "Unknown";
        } 
        TextView name = (TextView)view.findViewById(R.id.bluetooth_name); 
        name.setText(bluetoothName);
        TextView mac = (TextView)view.findViewById(R.id.bluetooth_mac); 
        mac.setText(list.get(position).getBluetoothAddr());
        TextView status = (TextView)view.findViewById(R.id.bluetooth_connect);
        // Status applies only to classic lists. A true getBluetoothConnect shows green "Binded",
        // and false shows red "Unbinded".
        if(!isBLE) {
	        status.setVisibility(View.VISIBLE);
	        if(list.get(position).getBluetoothConnect()) {
	        	status.setText("Binded"); 
	        	status.setTextColor(context.getResources().getColor(R.color.green));
	        } else {
	        	status.setText("Unbinded");
	        	status.setTextColor(context.getResources().getColor(R.color.red));
	        }
        } else {
        	status.setVisibility(View.GONE);
        }
        return view;  
    }

	@Override
	public long getItemId(int position) {
		 
		return position;
	}  
          
}
