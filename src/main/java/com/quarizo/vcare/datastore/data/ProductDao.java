/*
 * Binds BaseDao to Product, relying on the implicit BaseDao() constructor for its Context.
 */
package com.quarizo.vcare.datastore.data;

import com.j256.ormlite.dao.Dao;
import com.quarizo.vcare.datastore.table.Product;

import java.sql.SQLException;

public class ProductDao extends BaseDao<Product, Integer> {

	@Override
	public Dao getDao() throws SQLException {
		return getHelper().getDao(Product.class);
	}
	
}
