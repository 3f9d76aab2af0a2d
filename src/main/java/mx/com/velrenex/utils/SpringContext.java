/*
 * Loads a Spring application context from META-INF/applicationContext.xml once, when the class
 * initializes, and hands out its beans by name through getBean.
 */
package mx.com.velrenex.utils;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringContext {
	public static ApplicationContext ctx = new ClassPathXmlApplicationContext(
			"META-INF/applicationContext.xml");
	
	public static BeanFactory factory = ctx;


	@SuppressWarnings("unchecked")
	public static <T> T getBean(String beanName, Class<T> beanClass) {
		T bean = (T) factory.getBean(beanName);
		
		return bean;	
	}

}
