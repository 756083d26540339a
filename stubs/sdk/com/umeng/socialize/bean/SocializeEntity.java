// Stand-in for the Umeng social SDK's SocializeEntity: the entity of one social service
// (named by its descriptor), handed to share listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
