// Stand-in for the IGAWorks Adpopcorn SDK (not served): the texts of the campaign dialog (Korean).
package com.igaworks.adpopcorn.cores.common;

public class LocalizedStrings {
    public String closeButtonText = "닫기";
    public String defaultTypeName = "참여형";
    public String descriptionTitle = "참여 방법";
    /** One %s: the reward amount with its unit. */
    public String rewardButtonFormat = "%s 받기";
}
