/*
 * Response model combining the inherited Flag with an optional ds element parsed as UserLevel; the
 * getter returns null when ds is missing.
 */
package com.bt.ycehome.ui.model.certification;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class UserLevelModel extends BaseModel{
	
	@Element(name="ds",required=false)
	private UserLevel userLevel;

	public UserLevel getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(UserLevel userLevel) {
		this.userLevel = userLevel;
	}

}
