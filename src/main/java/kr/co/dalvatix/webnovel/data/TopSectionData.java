/*
 * Holds two lists of review items, read by ArrJSon.getReviewItemData from the "writer" and "best"
 * arrays of one JSON object. Either list can be replaced through its setter.
 */
package kr.co.dalvatix.webnovel.data;

import java.util.List;

import kr.co.dalvatix.webnovel.util.ArrJSon;
import kr.co.dalvatix.webnovel.util.UJson;

import org.json.JSONObject;

public class TopSectionData {

	private List<ReviewItemData> writer;
	private List<ReviewItemData> best;


	public TopSectionData(JSONObject jsonObject) {
		
		writer  = ArrJSon.getReviewItemData( UJson.getJSONArray(jsonObject, "writer") );
		best  = ArrJSon.getReviewItemData( UJson.getJSONArray(jsonObject, "best") );
	}

	public List<ReviewItemData> getWriter() {
		return writer;
	}

	public void setWriter(List<ReviewItemData> writer) {
		this.writer = writer;
	}

	public List<ReviewItemData> getBest() {
		return best;
	}

	public void setBest(List<ReviewItemData> best) {
		this.best = best;
	}

}
