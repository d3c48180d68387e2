/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

public interface INotifyListener {

    void notify(NotifyEvent ev);
}
