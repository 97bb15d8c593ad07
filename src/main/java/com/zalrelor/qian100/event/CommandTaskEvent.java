/*
 * Runs a BasicUIEvent callback in the background, showing a loading dialog on the owning fragment
 * or activity before the work and closing it after. Each constructor sets only one owner. The
 * dialog is shown and closed only when tips is non-null.
 */
package com.zalrelor.qian100.event;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.ParentFragment;

public final class CommandTaskEvent extends CommandTask<Object, Object, Object>{
	private BasicUIEvent uiEvent;
	private String tips;
	private ParentFragment pf=null;
	private ParentActivity pfa=null;
	public CommandTaskEvent(BasicUIEvent uiEvent,ParentActivity context,String tips) {
		this.uiEvent=uiEvent;
		this.pfa=context;
		this.tips=tips;
	}
	public CommandTaskEvent(BasicUIEvent uiEvent,ParentFragment context,String tips) {
		this.uiEvent=uiEvent;
		this.pf=context;
		this.tips=tips;
	}
    
	public void doProgress(int value){
		publishProgress(value);
	}
				
    @Override
    public Object doInBackground(Object... params) {
    	// Expects params[0] to be something whose string form is an integer request code, such as
    	// 5 or "5", and params[1] to be the payload; fewer than two params throws.
    	uiEvent.execute(Integer.parseInt(params[0].toString()),params[1]);
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(tips!=null && this.pf!=null)this.pf.loading(tips);
        if(tips!=null && this.pfa!=null)this.pfa.loading(tips);
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(tips!=null && this.pf!=null)this.pf.destroyDialog();
        if(tips!=null && this.pfa!=null)this.pfa.destroyDialog();
    }

}
