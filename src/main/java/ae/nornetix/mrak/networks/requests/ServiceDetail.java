/*
 * Gson model holding a department name and a service name, read from and written to the JSON keys
 * dep_Name and service_Name.
 */
package ae.nornetix.mrak.networks.requests;

import com.google.gson.annotations.SerializedName;

public class ServiceDetail {

    /**
     * Keys match case-sensitively, so "dep_name" leaves the field null.
     */
    @SerializedName("dep_Name")
    private String depName;

    @SerializedName("service_Name")
    private String serviceName;


    public String getDepName() {
        return this.depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
