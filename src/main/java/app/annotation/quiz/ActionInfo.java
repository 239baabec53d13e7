/*
 * Carries the command, page, name and params of an action; the constructor sets all four, and only
 * command can be replaced afterwards.
 */
package app.annotation.quiz;

public class ActionInfo {

	public String command;
	public int page;
	public String name;
	public String params;
	
	
	public ActionInfo(String command, int page, String name, String params) {
		this.command = command;
		this.page = page;
		this.name = name;
		this.params = params;
	}
	
	
	public String getCommand() {
		return command;
	}
	
	public String getName() {
		return name;
	}
	
	public int getPage() {
		return page;
	}
	
	public String getParams() {
		return params;
	}
	
	public void setCommand(String command) {
		this.command = command;
	}
	
}
