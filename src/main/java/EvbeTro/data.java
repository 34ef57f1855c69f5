/*
 * Holds one directory record as ten public string fields, all starting empty. The constructor's
 * parameters run in a different order from the fields, so callers must pass name, email, phone,
 * web, category, description, latitude, longitude, photo, id.
 */
package EvbeTro;

public class data {
		
		public String latitude="";
		public String longitude="";
		public String id="";
		public String category = "";
		public String phone = "";
		public String description = "";
		public String name = "";
		public String photo = "";
		public String web = "";
		public String email = "";

		public data(String name, String email, String phone, String web, String category,
					String description, String latitude, String longitude, String photo, String id){
			this.name = name;
			this.email = email;
			this.web = web;
			this.description = description;
			this.latitude = latitude;
			this.longitude = longitude;
			this.photo = photo;
			this.phone = phone;
			this.category = category;
			this.id = id;
		}
	}
