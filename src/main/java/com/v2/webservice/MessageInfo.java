/*
 * Plain holder of six string properties describing one server machine. Setters store the value as
 * given, without checks; only the name and the jabber address can be read back through getters.
 */
package com.v2.webservice;

/**
 * One server (machine) record of the CMS web service, filled by XmlParser from a <machine>
 * element. Each field holds the attribute of its name; a missing attribute leaves null.
 */
public class MessageInfo {

    private String machineId;

    private String machineName;

    private String machineJabberIp;

    private String machineParentId;

    private String machinePersonNum;

    private String machineOnlineNum;

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    /**
     * Returns the stored text unchanged; no address format is checked here.
     */
    public String getMachineJabberIp() {
        return machineJabberIp;
    }

    public void setMachineJabberIp(String machineJabberIp) {
        this.machineJabberIp = machineJabberIp;
    }

    public void setMachineParentId(String machineParentId) {
        this.machineParentId = machineParentId;
    }

    public void setMachinePersonNum(String machinePersonNum) {
        this.machinePersonNum = machinePersonNum;
    }

    public void setMachineOnlineNum(String machineOnlineNum) {
        this.machineOnlineNum = machineOnlineNum;
    }
}
